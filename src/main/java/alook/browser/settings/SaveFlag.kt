/*
 * Stores the value, cast to Boolean, as the clear-private-tabs-on-exit setting.
 */
package alook.browser.settings

import app.settings.AppSettings

 internal object SaveFlag : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        AppSettings.setClearPrivateTabsOnExit(it as Boolean)
    }
}
