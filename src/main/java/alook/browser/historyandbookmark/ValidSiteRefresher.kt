package alook.browser.historyandbookmark

import io.realm.d0_2

/**
 * Deferred action for the item at position. It does nothing while the fragment is in edit mode.
 */
class ValidSiteRefresher(
    private val position: Int,
    private val bookmarkFragment: BookmarkListFragment,
    private val item: d0_2
) : () -> Unit
{
    override fun invoke()
    {
        if (bookmarkFragment.editMode) Unit
        /* Outside edit mode, a still valid item switches edit mode and gets clicked */
        else {
            if (d0_2.I1(item)) {
                bookmarkFragment.toggleEditMode()
                bookmarkFragment.onItemClick(position)
            }
        }
    }
}
