/*
 * Bookmarks the given site, or a site built from the current tab when none was passed, then
 * reopens the tab menu for that site.
 */
package alook.browser

import kotlin.jvm.internal.Lambda
import app.data.Site
import app.webview.TabManager

class AddToBookmarksAction(private val site: Site?, private val activity: BrowserActivity) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(index: Int)
        {
            // If no site was passed and makeTabHolder also returns null, the method returns early,
            // so nothing is bookmarked and no menu is shown.
            val site = site ?: activity.makeTabHolder(TabManager.currentTab, true) ?: return
            Site.addToBookmarks(site)
            activity.showTabMenu(site)
        }
}
