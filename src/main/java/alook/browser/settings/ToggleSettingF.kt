/*
 * Casts the value to Boolean and stores it as clearFormDataOnExit.
 */
package alook.browser.settings

import app.settings.AppSettings

object ToggleSettingF : (Any) -> Unit {
    override fun invoke(it: Any) {
        AppSettings.clearFormDataOnExit = (it as Boolean)
    }
}
