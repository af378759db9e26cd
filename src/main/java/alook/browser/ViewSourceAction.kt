/*
 * Shows a page's HTML source: script in the page returns the markup for the given index, which is
 * put into an asset HTML template, written to a temp file and opened as a URL.
 */
package alook.browser

import android.text.TextUtils
import app.ui.util.Dimens
import alook.browser.ViewUtils.getTempDir
import alook.browser.UrlUtils.readAssetText as readAsset
import tabs.SwipeNavigationWebView as SwipeWebView
import java.io.File

class ViewSourceAction(
    private val webView: SwipeWebView,
    private val activity: BrowserActivity
) : Function1<Int, Unit> {

    override operator fun invoke(p1: Int) {
        fetchPageSource(p1)
    }

    fun fetchPageSource(index: Int) {
        // The result arrives later in the callback, which passes the raw script result string on
        // unchanged.
        webView.evaluateJavascript("window.__firefox__.outHtml(${index})") {
            saveHtmlSource(webView, activity, it)
        }
    }

    companion object {
        fun saveHtmlSource(
            webView: SwipeWebView,
            activity: BrowserActivity,
            sources: String
        ) {
            val template =
                readAsset("JS/ViewSource.html").replace("\"%SOURCES%\"", sources)
            val title = webView.title.let {
                if (it.isNullOrEmpty()) {
                    Dimens.getString(R.string.view_page_source)
                } else {
                    it
                }
            }
            // The title falls back to a string resource when it is null or empty, and is
            // HTML-encoded before insertion.
            val html = template.replace("%TITLE%", TextUtils.htmlEncode(title))
            val filename = "temp.html"
            // The file name is fixed, so each call overwrites the previous temp file.
            val file = File(getTempDir(), filename)
            file.writeText(html)
            activity.openUrl(file.toURI().toString())
        }
    }
}
