package alook.browser.historyandbookmark

import io.realm.RealmObject

/**
 * Deferred action for the item at position. It does nothing while the fragment is in edit mode.
 */
class ValidSiteRefresher(
    private val position: Int,
    private val bookmarkFragment: BookmarkListFragment,
    private val item: RealmObject
) : () -> Unit
{
    override fun invoke()
    {
        if (bookmarkFragment.editMode) Unit
        /* Outside edit mode, a still valid item switches edit mode and gets clicked */
        else {
            if (RealmObject.isValid(item)) {
                bookmarkFragment.toggleEditMode()
                bookmarkFragment.onItemClick(position)
            }
        }
    }
}
