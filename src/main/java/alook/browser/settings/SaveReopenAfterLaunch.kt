/*
 * Stores the value, cast to Boolean, as the reopen-after-launch setting.
 */
package alook.browser.settings

import app.settings.AppSettings

 internal object SaveReopenAfterLaunch : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        AppSettings.setReopenAfterLaunch(it as Boolean)
    }
}
