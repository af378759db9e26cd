package reader

import alook.browser.AppContext
import alook.browser.ScriptResultCallback
import alook.browser.ViewUtils
import alook.browser.parseBase64Json

import android.content.Context
import android.widget.FrameLayout

import app.action.AsyncExecutor

import com.torbelix.xwalk.refactor.f_2

import java.lang.ref.WeakReference

import xwalk.JsInterface

import app.data.Site

import tabs.BrowserTab
import tabs.PrivateMode

/**
 * One view is created lazily and reused for every tab. All flags here are global state.
 */
object ReaderService {
    var webView: f_2? = null
    var readerTab: WeakReference<BrowserTab>? = null
    var readerModeEnabled = true
    var readabilityChecked = false
    var currentUrl: String? = null
    /** The reader's page bridge names the view and its loading so: it loads the next page in the background. */
    val nextPageView: f_2? get() = webView

    fun loadNextPage(readerTab: BrowserTab, url: String, enabled: Boolean) = openReaderTab(readerTab, url, enabled)

    fun openReaderTab(readerTab: BrowserTab, url: String, enabled: Boolean) {
        readerModeEnabled = enabled

        // The url "1" loads nothing. It runs the next-page script on the existing view, or reports
        // an error when no view exists, and leaves readerTab unchanged.
        if (url == "1") {
            webView?.let { wv ->
                ViewUtils.setVisibleOrInvisible(wv, true)
                wv.h(ScriptResultCallback(wv, this, 1), "window.__firefox__.getNextPageAndIndexURL()")
            } ?: readerTab.setNextPageError("", true)
            return
        }

        // Weak, so this object does not keep the tab alive.
        this.readerTab = WeakReference(readerTab)

        if (webView == null) {
            val view = f_2(AppContext.mainActivity)
            if (view.a != null) {
                f_2.e()
                view.a.a(this, "__alook__")
            }

            val rpc = ReaderProgressClient()
            view.setResourceClient(rpc)
            view.setUIClient(ReaderUiClient(view))
            view.setDownloadListener(null)
            webView = view

            // With no main activity this returns before loading url, but webView stays set, so
            // later calls skip setup.
            AppContext.mainActivity?.let { mainActivity ->
                val webViewContainer = mainActivity.getWebViewContainer()
                val newLayoutParams = FrameLayout.LayoutParams(webViewContainer.width, webViewContainer.height)
                // Same size as the container but offset by its full width, so the view sits beyond
                // the visible area.
                newLayoutParams.marginStart =webViewContainer.width
                webViewContainer.addView(view, newLayoutParams)
            } ?: return
        }

        val desktopMode = readerTab.desktopModeEnabled

        // Reset on every call because tabs sharing this view may differ in desktop mode.
        webView?.let { wv ->
            wv.setUserAgentString(BrowserTab.BrowserTabUtils.getUserAgent(desktopMode))
        }

        webView?.q(url)
    }

    @JsInterface
    fun isReaderService() = true

    object ReaderInitAction : (Context) -> Unit {
        override fun invoke(ctx: Context) {
            BrowserTab.BrowserTabUtils.injectElementHiding(webView)
        }
    }

    @JsInterface
    fun getVideoConfig() = "==true==false=="

    @JsInterface
    fun contextMenuMessage(msg: String) {
        // Noop
    }

    @JsInterface
    fun allFrameScriptInjected() {
        AsyncExecutor.runOnUiThread(AppContext.getAppContext(), ReaderInitAction)
    }

    @JsInterface
    fun readerHelperMessage(msg: String) {
        AsyncExecutor.runOnUiThread(AppContext.getAppContext(), ReaderMessageAction(msg))
    }

    class ReaderMessageAction(val msg: String) : (Context) -> Unit {
        override fun invoke(ctx: Context) {
            // A null parse result still yields an article with empty content, so nothing is saved.
            val resultParsed = msg.parseBase64Json()
            val reader = ReaderArticle(resultParsed)

            if (reader.content.isNotEmpty() && !PrivateMode.isPrivate) {
                val url = webView?.url
                val title = webView?.title
                val targetUrl = currentUrl
                Site.SiteOps.saveSite(url, title, targetUrl)
            }

            if (readerModeEnabled) {
                webView?.h(ScriptBundle(reader), "window.__firefox__.getNextPageAndIndexURL()")
            }
        }
    }
}
