/*
 * Deletes the stored logo file, clears its file name and resets the column count to zero.
 */
package alook.browser.settings

import app.items.MenuFragment
import app.settings.AppSettings
import app.sites.LayoutConfig
import app.ui.util.AppContext

class CacheDeleteAction(private val activity: BrowserSettingActivity, private val menuFragment: MenuFragment) : (Int) -> Unit {
    override fun invoke(it: Int) {
        AppSettings.logo?.delete()
        AppSettings.logoFileName = ""
        LayoutConfig.columnCount = 0
        // Rebuilt after the resets so the list reflects the cleared values; the browser reapplies
        // settings only if one is current.
        populateHomepageSettings(activity, menuFragment, true)
        AppContext.currentBrowserActivity()?.applySettings(true)
    }

}
