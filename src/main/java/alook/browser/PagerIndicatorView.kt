/*
 * Click listener whose behaviour is chosen by kind; owner and target are cast to match it. Kind 0
 * opens a BrowserActivity's file in TxtEpubReaderActivity. Any other kind opens an ItemListPage
 * for a SiteExceptions item. The page opens from a SiteListAdapter whose fragment is an
 * AdBlockFragment. A mismatched owner or target type throws ClassCastException at the cast.
 */
package alook.browser

import alook.browser.ebook.TxtEpubReaderActivity
import alook.browser.settings.AdBlockFragment
import alook.browser.settings.BrowserSettingActivity
import app.settings.actions.ItemListPage
import app.settings.actions.SiteListAdapter
import android.view.View
import app.data.SiteExceptions
import java.io.File
import org.jetbrains.anko.internals.AnkoInternals

internal class PagerIndicatorView(
    private val kind: Int,
    private val owner: Any,
    private val target: Any
) : View.OnClickListener {
    override fun onClick(it: View) {
        when (kind) {
            0 -> {
                val act = owner as BrowserActivity
                val file = target as File
                act.startActivity(
                    AnkoInternals.createIntent(
                        act,
                        TxtEpubReaderActivity::class.java,
                        arrayOf(Pair("file", file))
                    )
                )
                // The chrome host view is removed through its own window manager, when one is set.
                act.chromeHost?.let { v ->
                    v.windowManager.removeView(v)
                }
                // Cleared afterwards so the same view is not removed a second time later.
                act.chromeHost = null
            }
            else -> {
                val adapter = owner as SiteListAdapter
                val item = target as SiteExceptions
                val fragment = adapter.fragment as AdBlockFragment
                // A null title becomes an empty string for defaultTitle.
                val title = item.title.orEmpty()
                ItemListPage().apply {
                    defaultTitle = title
                    store = item
                    addTitle("")
                }.let { page ->
                    val host = fragment.activity
                    // When fragment.activity is not a BrowserSettingActivity, the page is built but
                    // never shown.
                    val browserHost = host as? BrowserSettingActivity
                    if (browserHost != null) {
                        browserHost.showFragment(page)
                    }
                }
            }
        }
    }
}
