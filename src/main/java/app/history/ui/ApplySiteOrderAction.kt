/*
 * Runs Site.SiteOps.trimOldSites on each selected bookmark-list entry, with arguments derived from
 * its position, then refreshes the list once.
 */
package app.history.ui

import alook.browser.historyandbookmark.BookmarkListFragment
import app.data.Site

class ApplySiteOrderAction(private val fragment:BookmarkListFragment) : Function1<Int, Unit> {
    override fun invoke(value: Int) {
        for (position in fragment.selectedPositions) {
            // Assumes every selected position holds a Site. The cast throws for any other entry
            // type.
            val site = fragment.siteAndFolders[position] as Site
            // The middle argument scales the position by 100, so position 3 passes 300.
            Site.SiteOps.trimOldSites(1, position * 100, site)
        }
        fragment.refreshList()
    }
}
