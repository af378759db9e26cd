/*
 * Stores the value, cast to Boolean, as the auto-complete setting.
 */
package alook.browser.settings

import app.settings.AppSettings

 internal object SaveAutoComplete : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        AppSettings.setAutoComplete(it as Boolean)
    }
}
