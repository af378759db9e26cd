package history

import alook.browser.R
import alook.browser.historyandbookmark.BookmarkListFragment
import app.data.RecentSites
import app.data.Site
import org.jetbrains.anko.AlertBuilder

/** The confirm dialog of the bookmark list's trash button: "delete" removes every selected row. */
class DeleteConfirmListener(private val fragment: BookmarkListFragment) : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton(R.string.delete) {
            // Removing a row shifts the positions after it, so the uuids are read first.
            val uuids = fragment.selectedPositions.map {
                when (val item = fragment.siteAndFolders[it]) {
                    is RecentSites -> item.uuid
                    else -> (item as Site).uuid
                }
            }
            uuids.forEach { fragment.removeByUuid(it) }
            fragment.refreshList()
        }
        builder.negativeButton(android.R.string.cancel) {}
    }
}
