package alook.browser.settings

import alook.browser.AppUtils
import app.settings.actions.BrowserPrefs
import app.settings.SettingsFragment

/** Confirmed "reset wallpaper": delete the wallpaper file, clear the icon bitmap, and apply the theme. */
class ResetWallpaperConfirm(
    val activity: BrowserSettingActivity,
    val dialogData: SettingsFragment,
) : (Any?) -> Unit {
    override fun invoke(o1: Any?) {
        (o1 as Number).toInt()
        // The file, its reference and the icon bitmap are all cleared.
        BrowserPrefs.getWallpaperFile().delete()
        BrowserPrefs.wallpaperFile = null
        AppUtils.iconBitmap = null
        // The settings rows are rebuilt before the main screen re-applies the theme.
        activity.reloadThemeSettings(dialogData, true)
        AppUtils.mainActivity?.applyThemeSettings(true, true)
    }
}
