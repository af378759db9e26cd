package app.history.ui

import alook.browser.historyandbookmark.BookmarkListFragment
import app.data.RecentSites
import app.data.Site

/** The move menu's entry for [folder]: the selected sites go into it. */
class MoveToFolderAction(private val fragment: BookmarkListFragment, private val folder: RecentSites) : Function1<Int, Unit> {
    override fun invoke(value: Int) {
        for (position in fragment.selectedPositions) {
            val site = fragment.siteAndFolders[position] as Site
            Site.SiteOps.trimOldSites(2, position * 100, site)
            folder.addSite(site, true, 0)
        }
        fragment.refreshList()
    }
}
