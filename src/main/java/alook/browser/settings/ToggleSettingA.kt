/*
 * Casts the value to Boolean and stores it as clearHistoryOnExit.
 */
package alook.browser.settings

import app.settings.AppSettings

object ToggleSettingA : (Any) -> Unit {
    override fun invoke(it: Any) {
        AppSettings.clearHistoryOnExit = (it as Boolean)
    }
}
