/*
 * Opens a bottom-sheet menu for a bookmark-list entry when its row is clicked. The listener is
 * built with the entry, its list position and the owning fragment. Each menu entry gets its own
 * action object built from those values: opening in a new tab or in the background, editing,
 * moving to the homepage and deleting. The position is used only by the homepage action.
 */
package app.history.ui

import alook.browser.R
import alook.browser.historyandbookmark.BookmarkListFragment
import alook.browser.historyandbookmark.DeleteSiteAction
import alook.browser.historyandbookmark.EditBookmarkAction
import alook.browser.historyandbookmark.OpenSiteAndFinish
import alook.browser.historyandbookmark.OpenSiteInBrowser
import alook.browser.historyandbookmark.SiteItemAction
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.data.Site
import app.ui.BottomSheetMenu
import io.realm.RealmObject
import java.lang.ref.WeakReference

class SiteItemClickListener(
    private val position: Int,
    private val fragment: BookmarkListFragment,
    private val item: RealmObject
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The cast assumes the item is a Site. An item invalidated in Realm, for example by a
        // deletion, stops the menu from opening.
        val site = item as Site
        if (!RealmObject.isValid(site)) return

        // The cast assumes the fragment is attached to a FragmentActivity when the click arrives.
        val activity = fragment.activity as FragmentActivity
        val title = site.title

        BottomSheetMenu().apply {
            // The menu keeps only weak references to the anchor view and the activity.
            anchor = WeakReference(view)
            this.activity = WeakReference(activity)
            // A null or empty title leaves the menu's own title unset.
            if (!title.isNullOrEmpty()) {
                this.title = title
            }
            addItem(R.string.open_in_new_tab, action = OpenSiteAndFinish(fragment, item))
            addItem(R.string.open_in_background, action = OpenSiteInBrowser(item))
            addItem(R.string.edit, action = EditBookmarkAction(fragment, item))
            addItem(R.string.move_to_homepage, action = SiteItemAction(position, fragment, item))
            // The delete entry is the only one added with the extra true flag.
            addItem(R.string.delete, true, action = DeleteSiteAction(fragment, item))
            showPopup()
        }
    }
}
