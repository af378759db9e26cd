/*
 * Picks a toolbar color. A true flag wins first, then the wallpaper cases, then the dark-mode icon
 * color, and otherwise a fixed constant.
 */
package alook.browser

import app.ui.util.DarkModeManager
import app.settings.AppSettings
import app.util.ThemeColors

object ToolbarColorProvider : (Boolean) -> Int {
    override fun invoke(p1: Boolean): Int {
        if (p1) {
            return ThemeColors.topBarColor
        } else if (AppSettings.hasWallpaper) {
            return if (AppSettings.whiteIconTextForWallpaper) {
                0
            } else if (AppUtils.getInt("wallpaperMaskAlpha", 80) > 80) {
                1711276032
            } else {
                855638016
            }
        } else if (DarkModeManager.isDarkActive) {
            return ThemeColors.iconPrimaryColor
        } else {
            return -16777216
        }
    }
}
