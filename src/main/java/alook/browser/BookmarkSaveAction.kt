/*
 * Bookmark action that saves the given site, or a record built from the current tab when none was
 * passed, then shows a confirmation.
 */
package alook.browser

import app.data.RecentSites
import app.data.Site
import kotlin.jvm.internal.Lambda
import tabs.TabManager

class BookmarkSaveAction(private val tab: Site?, private val activity: BrowserActivity,
                         private val bookmark: RecentSites) : Lambda<Unit>(1), (Int) -> Unit {

    /**
     * The Int argument is not read.
     */
    override fun invoke(i: Int) {
        val site = tab ?: BrowserActivity.createPageRecord(TabManager.currentTab, true) ?: return
        Site.SiteOps.trimOldSites(2, 0, site)
        bookmark.addSite(site, false, 0)
        BrowserActivity.showBookmarkAdded(activity, site)
    }

}
