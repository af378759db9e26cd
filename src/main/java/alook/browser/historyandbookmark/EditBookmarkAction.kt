package alook.browser.historyandbookmark

import alook.browser.bookmarkedit.BookmarkEditActivity
import android.content.Intent
import io.realm.RealmObject
import org.jetbrains.anko.internals.AnkoInternals
import app.data.Site

class EditBookmarkAction(
    private val bookmarkFragment: BookmarkListFragment,
    private val item: RealmObject
) : (Int) -> Unit
{
    // Opens the edit screen with the site's uuid as the "uuid" extra. SINGLE_TOP reuses an edit
    // screen already on top instead of stacking another.
    override fun invoke(index: Int)
    {
        val intent = AnkoInternals.createIntent(
            bookmarkFragment.requireContext(),
            BookmarkEditActivity::class.java,
            arrayOf("uuid" to (item as Site).uuid)
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        bookmarkFragment.startActivity(intent)
    }
}
