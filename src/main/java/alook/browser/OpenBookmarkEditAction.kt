/*
 * Opens BookmarkEditActivity with the site's uuid as an extra. FLAG_ACTIVITY_SINGLE_TOP reuses an
 * instance already on top, which then receives the intent through onNewIntent.
 */
package alook.browser

import alook.browser.bookmarkedit.BookmarkEditActivity
import android.content.Intent
import android.view.View
import app.data.Site
import org.jetbrains.anko.internals.AnkoInternals

class OpenBookmarkEditAction(val activity: BrowserActivity, val item: Site) : (View) -> Unit {

    override fun invoke(view: View) {
        val intent = AnkoInternals.createIntent(activity, BookmarkEditActivity::class.java, arrayOf(Pair("uuid", item.uuid())))
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
    }
}
