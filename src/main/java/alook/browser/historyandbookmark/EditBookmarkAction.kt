package alook.browser.historyandbookmark

import alook.browser.bookmarkedit.BookmarkEditActivity
import android.content.Intent
import io.realm.d0_2
import app.data.Site

class EditBookmarkAction(
    private val bookmarkFragment: BookmarkListFragment,
    private val item: d0_2
) : (Int) -> Unit
{
    // Opens the edit screen with the site's a() as the "uuid" extra. SINGLE_TOP reuses an edit
    // screen already on top instead of stacking another.
    override fun invoke(index: Int)
    {
        val intent = ie.a_2.d(
            bookmarkFragment.Q(),
            BookmarkEditActivity::class.java,
            arrayOf("uuid" to (item as Site).a())
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        bookmarkFragment.startActivity(intent)
    }
}
