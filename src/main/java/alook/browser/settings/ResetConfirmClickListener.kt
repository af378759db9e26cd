/*
 * After confirmation, restores the wallpaper and bookmark appearance defaults. It deletes the
 * wallpaper file, clears the stored path, and sets the corner radius to 3, white icon text on, and
 * the mask alpha to 80. It then repopulates the home page settings and refreshes the current
 * activity's UI.
 */
package alook.browser.settings

import android.content.DialogInterface
import app.items.MenuFragment
import app.settings.AppSettings
import app.ui.util.AppContext
import kotlin.jvm.internal.Lambda

class ResetConfirmClickListener(
    private val activity: BrowserSettingActivity,
    private val fragment: MenuFragment,
) : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        // The file is deleted before the stored reference is cleared, while the setting still
        // points to the file.
        AppSettings.wallpaper.delete()
        AppSettings.wallpaperFile = null
        AppContext.setWallpaperPath(null)
        AppSettings.bookmarkCornerRadius = 3
        AppSettings.whiteIconTextForWallpaper = true
        AppSettings.wallpaperMaskAlpha = 80
        BrowserSettingActivity.populateHomepageSettings(activity, fragment, true)
        AppContext.currentActivity()?.refreshUi(true)
    }
}
