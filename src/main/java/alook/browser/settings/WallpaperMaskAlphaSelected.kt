/*
 * Saves the wallpaper mask alpha from values at the chosen label's index, then asks the main
 * activity, if present, to update the mask.
 */
package alook.browser.settings

import alook.browser.AppUtils

internal class WallpaperMaskAlphaSelected(
    private val values: Array<Int>,
    private val options: List<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        val userSelectedIndex = options.indexOf(it)
        val level = values[userSelectedIndex]
        AppUtils.putInt2("wallpaperMaskAlpha", level)
        AppUtils.mainActivity?.updateWallpaperMask()
    }
}
