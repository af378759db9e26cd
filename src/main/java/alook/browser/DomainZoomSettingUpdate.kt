/*
 * Stores a per-host page zoom, reapplies zoom on every open tab, and in dark mode shows the site
 * zoom menu again.
 */
package alook.browser

import app.settings.actions.BrowserPrefs
import tabs.TabManager

class DomainZoomSettingUpdate(
    val host: String,
    val zoom: Int,
    val activity: BrowserActivity,
    val reload: Boolean
) : (Int) -> Unit {
    /**
     * The Int argument is ignored; the zoom captured at construction is what gets stored.
     */
    override fun invoke(value: Int) {
        // A zoom of 100 is stored by removing the host's entry
        if (zoom == 100) {
            BrowserPrefs.getZoomPreferences().edit().remove(host).apply()
        } else {
            BrowserPrefs.getZoomPreferences().edit().putInt(host, zoom).apply()
        }
        // Tabs are updated only after the preference write has been applied.
        for (tab in TabManager.tabs) {
            tab.setPageZoom(true)
        }
        if (AppUtils.darkMode) {
            BrowserActivity.showSiteZoomMenu(activity, host, reload)
        }
    }
}
