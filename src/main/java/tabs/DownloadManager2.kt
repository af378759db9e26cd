package tabs

import app.bridge.CreateWindowCallback
import com.torbelix.xwalk.refactor.UiClient
import com.torbelix.xwalk.refactor.XWalkWebView
import java.lang.ref.WeakReference

/**
 * The window client of a tab: a page's request for a new window opens a child tab next to it,
 * selected, and the new window loads in that tab's web view.
 */
class DownloadManager2(val tabRef: WeakReference<BrowserTab>) : UiClient() {
    override fun onCreateWindowRequested(view: XWalkWebView, initiator: InitiateBy, callback: CreateWindowCallback): Boolean {
        val tab = tabRef.get() ?: return false
        val child = TabManager.addNewTab(null, tab.privateMode, tab, view.context, true)
        TabManager.selectTab(child)
        callback.onReceiveValue(child.webView)
        return true
    }
}
