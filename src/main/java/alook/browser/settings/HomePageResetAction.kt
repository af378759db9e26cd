/*
 * Deletes the wallpaper file and clears its stored and cached references, then redraws the
 * settings and the browser.
 */
package alook.browser.settings

import app.items.MenuFragment
import app.settings.AppSettings
import app.ui.util.AppContext

class HomePageResetAction(private val activity: BrowserSettingActivity, private val menuFragment: MenuFragment) : (Int) -> Unit {
    override fun invoke(it: Int) {
        AppSettings.wallpaper.delete()
        AppSettings.wallpaperFile = null
        AppContext.setCachedWallpaper(null)
        // Rebuilt after the clears so the list shows no wallpaper; the browser reapplies settings
        // only if one is current.
        populateHomepageSettings(activity, menuFragment, true)
        AppContext.currentBrowserActivity()?.applySettings(true)
    }

}
