/*
 * Maps the chosen label to the wallpaper mask alpha at its index.
 */
package alook.browser.settings

import app.settings.AppSettings
import app.ui.util.AppContext

class ThemeChoiceSetter(private val values: Array<Int>, private val choices: List<String>) : (Any) -> Unit {
    override fun invoke(it: Any) {
        AppSettings.wallpaperMaskAlpha = values[choices.indexOf(it)]
        // The current browser, if any, then updates its cover alpha from the new value.
        AppContext.currentBrowserActivity()?.updateCoverAlpha()
    }

}
