/*
 * Declares the callbacks through which a tab reports page loads, titles, URLs, security,
 * scrolling, child tabs, downloads, authentication, external intents and navigation to one
 * listener. Each callback takes the BrowserTab concerned as its first parameter. No member has a
 * body, so an implementer must supply every one.
 */
package tabs

import android.content.Intent
import android.view.ActionMode
import android.view.Menu
import bridge.DownloadRequest
import com.torbelix.xwalk.refactor.XWalkHttpAuthHandler
import com.torbelix.xwalk.refactor.c_2
import com.torbelix.xwalk.refactor.f_2
import app.data.SavedLogin

interface TabEventListener {
    /**
     * onPageStarted is overloaded: this form takes only the tab and URL, and the later form also
     * takes the web view. Implementers must provide both.
     */
    fun onPageStarted(tab: BrowserTab, url: String)
    fun onPageFinished(tab: BrowserTab)
    fun onTabTitleChanged(tab: BrowserTab, title: String)
    fun onTabUrlLoaded(tab: BrowserTab, webView: f_2, url: String)
    fun onTabSecurityChanged(tab: BrowserTab, url: DownloadInfo)
    fun onTabCreated(tab: BrowserTab)
    fun onTabDestroyed(tab: BrowserTab)
    fun onProgressChanged(tab: BrowserTab, progress: Int, isMediaLoad: Boolean)
    fun onWebViewReplaced(tab: BrowserTab, newWebView: f_2, wasActive: Boolean)
    fun onScrollChanged(tab: BrowserTab, y: Int, oldY: Int, active: Boolean)
    fun onTabClosing(tab: BrowserTab)
    fun onTabShown(tab: BrowserTab)
    fun onTabHidden(tab: BrowserTab)
    fun onTabRestored(tab: BrowserTab)
    fun onTabLoaded(tab: BrowserTab)
    fun onLoadError(tab: BrowserTab, error: c_2)
    fun onChildTabCreated(parent: BrowserTab, child: f_2, pending: Int)
    fun onChildTabOpened(parent: BrowserTab, webView: f_2, url: String?)
    fun onActionModeStarted(tab: BrowserTab, actionMode: ActionMode, menu: Menu, source: String, isPopup: Boolean)
    fun onResourceRequested(tab: BrowserTab, url: ResourceRequestInfo)
    fun onSwipeViewAttached(
        tab: BrowserTab,
        oldWebView: SwipeNavigationWebView,
        newWebView: PageElements,
    )
    fun onDownloadRequested(
        tab: BrowserTab,
        url: DownloadRequest?,
    )
    /**
     * The host, the realm and the saved login may each be null.
     */
    fun onHttpAuthRequested(
        tab: BrowserTab,
        view: f_2,
        handler: XWalkHttpAuthHandler,
        host: String?,
        realm: String?,
        savedLogin: SavedLogin?
    )
    fun onExternalIntent(tab: BrowserTab, intent: Intent, url: String?, fromUserGesture: String?)
    fun onNavigationCommitted(
        tab: BrowserTab, navigationId: Long, url: String,
        started: Boolean, finished: Boolean, tabShown: Boolean,
        activeTab: Boolean, completed: Int, inputKeyCode: String,
    )
    fun onPageStarted(tab: BrowserTab, view: f_2, url: String)
    fun onSecureStateChanged(tab: BrowserTab, view: f_2, isSecure: Boolean)
    fun onVerticalVideo(tab: BrowserTab)
    fun onReaderModeChanged(tab: BrowserTab)
    fun onExitReaderMode(tab: BrowserTab)
    fun onLoginMessage(tab: BrowserTab, message: String)
}
