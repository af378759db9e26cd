package alook.browser.historyandbookmark

import io.realm.RealmObject
import app.data.Site

/**
 * Removes the item by its uuid. The cast fails unless the item is a Site.
 */
class DeleteSiteAction(
    private val bookmarkFragment: BookmarkListFragment,
    private val item: RealmObject
) : (Int) -> Unit
{
    override fun invoke(index: Int)
    {
        bookmarkFragment.removeByUuid((item as Site).uuid)
    }
}
