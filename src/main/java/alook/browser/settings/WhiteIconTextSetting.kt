/*
 * Enables white icon text for wallpapers only when the chosen label equals the white string. It
 * saves the flag to BrowserPrefs and preferences, then has the main activity, if present, reapply
 * theme settings with day/night switching and a UI refresh.
 */
package alook.browser.settings

import alook.browser.AppUtils
import alook.browser.R
import alook.browser.getStringRes
import app.settings.actions.BrowserPrefs

internal object WhiteIconTextSetting : (String) -> Unit {
    override fun invoke(it: String) {
        val z = it == getStringRes(R.string.white)
        BrowserPrefs.whiteIconTextForWallpaper = z
        AppUtils.putBoolean2("isWhiteIconTextForWallpaper", z)
        val activity = AppUtils.mainActivity
        if (activity != null) {
            activity.applyThemeSettings(
                switchDayNight = true,
                refreshUI = true
            )
        }
    }
}
