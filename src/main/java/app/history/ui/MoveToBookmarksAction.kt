package app.history.ui

import alook.browser.historyandbookmark.BookmarkListFragment
import app.data.Site

/** The move menu's "default bookmarks": the selected sites leave their folder for the bookmarks. */
class MoveToBookmarksAction(private val fragment: BookmarkListFragment) : Function1<Int, Unit> {
    override fun invoke(value: Int) {
        for (position in fragment.selectedPositions) {
            Site.SiteOps.trimOldSites(2, position * 100, fragment.siteAndFolders[position] as Site)
        }
        fragment.refreshList()
    }
}
