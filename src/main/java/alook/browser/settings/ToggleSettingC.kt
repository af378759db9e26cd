/*
 * Casts the value to Boolean and stores it as clearCachesOnExit.
 */
package alook.browser.settings

import app.settings.AppSettings

object ToggleSettingC : (Any) -> Unit {
    override fun invoke(it: Any) {
        AppSettings.clearCachesOnExit = (it as Boolean)
    }
}
