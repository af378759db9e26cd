/*
 * Casts the value to Boolean and stores it as clearCookiesOnExit.
 */
package alook.browser.settings

import app.settings.AppSettings

object ToggleSettingB : (Any) -> Unit {
    override fun invoke(it: Any) {
        AppSettings.clearCookiesOnExit = (it as Boolean)
    }
}
