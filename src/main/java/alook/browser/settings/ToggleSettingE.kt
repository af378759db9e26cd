/*
 * Casts the value to Boolean and stores it as videoAllowAutoPlay.
 */
package alook.browser.settings

import app.settings.AppSettings

object ToggleSettingE : (Any) -> Unit {
    override fun invoke(it: Any) {
        AppSettings.videoAllowAutoPlay = (it as Boolean)
    }
}
