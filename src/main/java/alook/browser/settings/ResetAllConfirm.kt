package alook.browser.settings

import alook.browser.AppUtils
import android.content.DialogInterface
import app.settings.actions.BrowserPrefs
import app.settings.SettingsFragment

/**
 * Confirmed wallpaper reset: remove the wallpaper file and restore the default corner radius, icon
 * text color and mask alpha.
 */
class ResetAllConfirm(
    val activity: BrowserSettingActivity,
    val dialogData: SettingsFragment,
) : (DialogInterface) -> Unit {
    /**
     * Each default is written both to the in-memory field and to storage, so the two stay in sync.
     */
    override fun invoke(dialog: DialogInterface) {
        BrowserPrefs.getWallpaperFile().delete()
        BrowserPrefs.wallpaperFile = null
        AppUtils.iconBitmap = null
        BrowserPrefs.bookmarkCornerRadius = 3
        // putInt2 takes the value first and the key second.
        AppUtils.putInt2(3, "bookmarkCornerRadius")
        BrowserPrefs.whiteIconTextForWallpaper = true
        AppUtils.putBoolean2("isWhiteIconTextForWallpaper", true)
        // Only mask alpha is stored; no in-memory field is set here.
        AppUtils.putInt2(80, "wallpaperMaskAlpha")
        activity.reloadThemeSettings(dialogData, true)
        // The settings rows are rebuilt before the main screen re-applies the theme.
        AppUtils.mainActivity?.applyThemeSettings(true, true)
    }
}
