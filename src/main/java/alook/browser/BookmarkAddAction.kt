/*
 * Refreshes a site through Site.updateSite, adds it to the given folder, then opens the tab menu
 * for that site.
 */
package alook.browser

import app.data.RecentSites as BookmarkFolder
import app.data.Site
import app.webview.TabManager

class BookmarkAddAction(
    private val tab: Site?,
    private val browserActivity: BrowserActivity,
    private val tabMenu: BookmarkFolder
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        // Without a given site, one is built from the current tab. If that also yields null,
        // nothing is added or shown.
        val tab = tab ?: (BrowserActivity.makeTabHolder(browserActivity, TabManager.instance.currentTab, true) ?: return)

        Site.updateSite(tab)
        tabMenu.addSite(tab, false)

        BrowserActivity.showTabMenu(browserActivity, tab)
    }
}
