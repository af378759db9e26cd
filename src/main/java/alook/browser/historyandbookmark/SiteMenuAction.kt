package alook.browser.historyandbookmark

import io.realm.RealmObject
import app.data.RecentSites
import app.data.Site

/**
 * Choice 0 calls deleteSite for a Site or renameFolder for a folder. Any other choice removes
 * either by its uuid. Nothing happens when isValid rejects the item or it is another type.
 */
class SiteMenuAction(
    private val position: Int,
    private val bookmarkFragment: BookmarkListFragment,
    private val item: RealmObject
) : (Int) -> Unit
{
    override fun invoke(which: Int) {
        if (RealmObject.isValid(item))
            if (which == 0)
                item.let {
                    when (it) {
                        is Site -> bookmarkFragment.deleteSite(it, position)
                        is RecentSites -> bookmarkFragment.renameFolder(it, position)
                        else -> {}
                    }
                }
            else
                item.let {
                    when (it)    /* 删除操作 */ {
                        is Site -> bookmarkFragment.removeByUuid(it.uuid)
                        is RecentSites -> bookmarkFragment.removeByUuid(it.uuid)
                        else -> {}
                    }
                }
    }
}
