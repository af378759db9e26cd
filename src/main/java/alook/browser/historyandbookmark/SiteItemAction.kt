/*
 * Asks the fragment to delete the item as a Site at the stored position; the index passed in is
 * ignored.
 */
package alook.browser.historyandbookmark

import io.realm.RealmObject
import app.data.Site

class SiteItemAction(
    private val position: Int,
    private val bookmarkFragment: BookmarkListFragment,
    private val item: RealmObject
) :
    (Int) -> Unit
{
    override fun invoke(index: Int)
    {
        bookmarkFragment.deleteSite(item as Site, position)
    }
}
