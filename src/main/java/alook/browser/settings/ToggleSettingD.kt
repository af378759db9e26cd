/*
 * Casts the value to Boolean and stores it as clearAutoInputOnExit.
 */
package alook.browser.settings

import app.settings.AppSettings

object ToggleSettingD : (Any) -> Unit {
    override fun invoke(it: Any) {
        AppSettings.clearAutoInputOnExit = (it as Boolean)
    }
}
