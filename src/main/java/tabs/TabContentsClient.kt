/*
 * Receives web view callbacks for one tab and turns them into changes on the BrowserTab it reaches
 * through a weak reference, plus calls to the tab's listener, the main activity and the search
 * helpers. Most handlers stop silently once the tab has been collected, while shouldOverrideUrl
 * then blocks the navigation. Load errors and denied certificates end in the tab's error page.
 * shouldOverrideUrl decides each navigation: false lets the web view load it, true means the
 * client took over by opening a new tab, loading elsewhere, raising an external intent or just
 * dropping it.
 */
package tabs

import alook.browser.getPackageName2
import alook.browser.isHttpScheme
import alook.browser.mainActivity
import alook.browser.parseUri
import alook.browser.postDelayed
import alook.browser.startsWithKnownPrefix
import alook.browser.stripWwwHost
import android.content.Intent
import android.os.SystemClock
import com.torbelix.xwalk.refactor.XWalkContentsClientBridge
import com.torbelix.xwalk.refactor.XWalkHttpAuthHandler
import com.torbelix.xwalk.refactor.f_2
import app.bridge.ContentsClientDefaults
import app.bridge.SslErrorInfo
import app.data.siteSettingsFor
import alook.browser.HostRules
import search.SearchEngines
import app.notifications.WebsiteScope
import java.lang.ref.WeakReference
import java.net.URISyntaxException

/** WebView contents client delegating to [BrowserTab.tabListener]. */
class TabContentsClient(
    val tabRef: WeakReference<BrowserTab>
) : ContentsClientDefaults() {

    /**
     * Progress is stored on the tab first, so tab.progress already matches the value the listener
     * receives.
     */
    override fun onPageProgress(view: f_2, progress: Int) {
        val tab = tabRef.get() ?: return
        tab.progress = progress
        tab.tabListener?.onChildTabCreated(tab, view, progress)
    }

    override fun onHttpAuthRequest(
        view: f_2?,
        handler: XWalkHttpAuthHandler?,
        host: String?,
        realm: String?
    ) {
        // An auth request missing its view or handler gets no call to the listener.
        if (view == null || handler == null) {
            return
        }
        val tab = tabRef.get() ?: return
        tab.tabListener?.onHttpAuthRequested(tab, view, handler, host, realm, null)
    }

    override fun onLoadError(errorCode: Int, description: String?, failingUrl: String?) {
        val tab = tabRef.get() ?: return
        // Errors without a failing URL are ignored, since the error page is built for a URL.
        if (failingUrl == null || failingUrl.isEmpty()) {
            return
        }
        // A -1 error for a URL other than the pending one only records it as pending and refreshes
        // the title; a repeat for the same URL, or any other code, shows the error page. E.g. a
        // first -1 for a page sets pendingUrl, and a second -1 for that page shows the error page.
        if (errorCode == -1 && tab.pendingUrl != failingUrl) {
            tab.pendingUrl = failingUrl
            tab.updateTitle()
            return
        }
        tab.showErrorPage(errorCode, failingUrl, description)
    }

    override fun denyRequest(callback: XWalkContentsClientBridge.ResultCallback, sslError: SslErrorInfo) {
        // The refusal is sent before the tab lookup, so the web view gets its answer even when the
        // tab is gone.
        callback.onReceiveValue(false)
        val tab = tabRef.get() ?: return
        // The SSL error is kept on the tab with a fresh random token before the error page is
        // shown with code 0 and an empty description.
        tab.sslErrorInfo = TabCertificateError(sslError)
        tab.showErrorPage(0, sslError.url, "")
    }

    /**
     * Intent.parseUri in the external-scheme branch can throw URISyntaxException, which reaches
     * the caller.
     */
    @Throws(URISyntaxException::class)
    override fun shouldOverrideUrl(
        view: f_2,
        url: String?,
        userGesture: Boolean,
        isRedirect: Boolean,
        isSubFrame: Boolean,
        crossOrigin: Int
    ): Boolean {
        val navigationUrl = url
        // Empty URLs and URLs with a known prefix are left to the web view.
        if (navigationUrl.isNullOrEmpty() || navigationUrl.startsWithKnownPrefix()) {
            return false
        }
        // A collected tab blocks the navigation.
        val tab = tabRef.get() ?: return true
        val swipeView = view as SwipeNavigationWebView
        // For a non-redirect navigation with isSubFrame set, the tab records the URL as cookieHost
        // and, unless bit 134217728 of crossOrigin is set, takes userGesture as its isTypedUrl
        // flag.
        if (isSubFrame && !isRedirect) {
            tab.cookieHost = navigationUrl
        }
        val navUri = navigationUrl.parseUri()
        if (isSubFrame && !isRedirect && (crossOrigin and 134217728) == 0) {
            tab.isTypedUrl = userGesture
        }
        // While isTypedUrl stays set, a later navigation without a gesture still counts as user
        // intended.
        val hasUserIntent = userGesture || tab.isTypedUrl
        val navPath = navUri.path
        // User scripts requested by the user over http(s) are handed to the activity
        val isUserScript = isSubFrame && hasUserIntent && (crossOrigin and 16777216) == 0 &&
            setOf("http", "https").contains(navUri.scheme) &&
            navPath.orEmpty().endsWith(".user.js", ignoreCase = true)
        // A suspended tab leaves every navigation except such user scripts to the web view.
        if (tab.isSuspended && !isUserScript) {
            return false
        }
        val siteScope = WebsiteScope.fromAddress(navigationUrl)
        // blockedSiteKey is the site key only when the URL maps to a site whose settings do not
        // allow sound; such navigations are reported through onPageStarted and blocked.
        val blockedSiteKey = siteScope?.siteKey.takeIf {
            siteScope != null && !siteSettingsFor(siteScope.siteKey).soundAllowed
        }
        if (blockedSiteKey != null) {
            tab.tabListener?.onPageStarted(tab, blockedSiteKey)
            return true
        }
        if (isUserScript) {
            // Without a main activity the user script is left to the web view.
            val activity = mainActivity ?: return false
            // Clearing isTypedUrl makes later navigations without a gesture lose the user intent
            // again.
            tab.isTypedUrl = false
            // In private mode no current URL is passed on.
            val userscriptReferrer = swipeView.url.takeUnless { tab.isPrivateMode }
            // The referrer is the last committed http(s) URL of this view, else the parent tab's
            // last committed URL, else an empty string.
            val referrer = swipeView.lastCommittedUrl?.takeIf {
                setOf("http", "https").contains(it.parseUri().scheme)
            } ?: tab.parentTab?.get()?.webView?.lastCommittedUrl ?: ""
            activity.loadUrlInTab(navigationUrl, userscriptReferrer, tab, referrer)
            return true
        }
        if (navigationUrl.isHttpScheme(true)) {
            // With no current URL, the same URL or a current page without a host, the web view
            // loads normally.
            val existingUrl = swipeView.url ?: return false
            if (existingUrl == navigationUrl) {
                return false
            }
            val existingUri = existingUrl.parseUri()
            val existingHost = existingUri.host
            if (existingHost.isNullOrEmpty()) {
                return false
            }
            // A redirect from the two Sogou mobile hosts to a URL with no Sogou search term
            // outside sogou.com opens in a new tab.
            if (isRedirect && (existingHost == "wap.sogou.com" || existingHost == "m.sogou.com")) {
                val sogouTerm = SearchEngines.sogouEngine.extractSearchTerm(navigationUrl)
                if (sogouTerm.isNullOrEmpty() && navigationUrl.parseUri().stripWwwHost() != "sogou.com") {
                    mainActivity?.openNewTab(tab, navigationUrl, hasUserIntent)
                    return true
                }
            }
            if (isSubFrame && !isRedirect) {
                val baiduZhEngine = SearchEngines.baiduZhEngine
                val baiduTerm = baiduZhEngine.extractSearchTerm(existingUrl)
                // Leaving a Baidu result page opens the target in a new tab
                if (!baiduTerm.isNullOrEmpty() && existingUri.path != "/baidu.php") {
                    // Going from one result page to another result page stays in this tab.
                    val nextTerm = baiduZhEngine.extractSearchTerm(navigationUrl)
                    if (!nextTerm.isNullOrEmpty() && navigationUrl.parseUri().path != "/baidu.php") {
                        return false
                    }
                    // Only the current tab opens a new tab; a background tab just blocks the
                    // navigation.
                    if (tab == TabManager.getCurrentTab()) {
                        val lastUserTapTime = swipeView.baiduResultOpenedAt
                        // A new tab opens if no earlier open is recorded, the navigation has a
                        // gesture, or a tap came after the last open; e.g. opened at 1000, last
                        // tap at 900 and no gesture means blocked.
                        val afterUserTap = lastUserTapTime == null || userGesture || swipeView.lastUserTapTime > lastUserTapTime
                        if (!afterUserTap) {
                            return true
                        }
                        // Recording the open time makes later navigations without a fresh tap get
                        // blocked.
                        swipeView.baiduResultOpenedAt = SystemClock.uptimeMillis()
                        mainActivity?.openNewTab(tab, navigationUrl, hasUserIntent)
                    }
                    return true
                }
                // A navigation matching the hash and URL pair stored at the new-tab step below is
                // blocked rather than opened again.
                val pendingSearch = SearchListener.pendingSearch
                if (pendingSearch != null &&
                    pendingSearch.first.toInt() == tab.hashCode() &&
                    pendingSearch.second == navigationUrl
                ) {
                    return true
                }
                // When crossOrigin equals 1073741824 or the tab is in the background, no new-tab
                // rule applies.
                if (crossOrigin != 1073741824 && tab == TabManager.getCurrentTab()) {
                    val someHistory = swipeView.navigationHistory
                    if (someHistory != null && someHistory.history.entries.size != 0) {
                        // A one-entry history whose current entry has no URL leaves the navigation
                        // to the web view.
                        if (someHistory.history.entries.size == 1) {
                            val currentEntry = someHistory.getEntry(someHistory.history.currentIndex)
                            val backingUrl = currentEntry?.entry?.url
                            if (backingUrl.isNullOrEmpty()) {
                                return false
                            }
                        }

                        val webView = tab.webView
                        // canGoBack comes from calls on webView.a and is false when the tab has no
                        // web view or that member is null.
                        val canGoBack = if (webView != null && webView.a != null) {
                            f_2.e()
                            val content = webView.a
                            if (!content.f()) content.r.b() else false
                        } else {
                            false
                        }
                        if (canGoBack) {
                            // Unless the current host matches hostOpenInNewTab or its site allows
                            // notifications, the navigation stays in this tab.
                            if (!HostRules.containsHostMatch(existingHost, HostRules.hostOpenInNewTab) &&
                                !(WebsiteScope.fromAddress(existingUrl)?.siteKey?.let { siteSettingsFor(it) }?.notificationsAllowed == true)
                            ) {
                                return false
                            }
                            // The pair is stored for the repeat check above, and
                            // ClearSyncStateAction is posted with a delay of 70 before the new tab
                            // opens.
                            SearchListener.pendingSearch = Pair(tab.hashCode(), navigationUrl)
                            postDelayed(70L, ClearSyncStateAction)
                            mainActivity?.openNewTab(tab, navigationUrl, hasUserIntent)
                            return true
                        }
                    }
                }
            }
            return false
        } else {
            // A URL without a scheme is matched as the empty string.
            val navScheme = navUri.scheme ?: ""
            // Box-scheme subframe navigations are always claimed: a background tab that is not
            // destroyed drops them, otherwise the parsed navigation runs, or for /appTab/select
            // with an item other than home the page value window.__aLastTouchHref__ goes to
            // UrlValueCallback.
            if (isSubFrame && SearchEngines.baiduBoxProcessEnabled && SearchEngines.baiduBoxSchemes.contains(navScheme)) {
                if (tab != TabManager.getCurrentTab() && !tab.isDestroyed) {
                    return true
                }
                val boxNavigation = SearchEngines.parseBaiduBoxNavigation(navUri)
                if (boxNavigation != null) {
                    // The same tap rule as for result pages guards opening a new tab.
                    if (boxNavigation.newTab && !tab.isDestroyed) {
                        val lastUserTapTime = swipeView.baiduResultOpenedAt
                        val afterUserTap = lastUserTapTime == null || userGesture || swipeView.lastUserTapTime > lastUserTapTime
                        if (afterUserTap) {
                            swipeView.baiduResultOpenedAt = SystemClock.uptimeMillis()
                            mainActivity?.openNewTab(tab, boxNavigation.url, hasUserIntent)
                        }
                    } else {
                        tab.loadUrl(boxNavigation.url, hasUserIntent)
                    }
                } else if (navUri.path == "/appTab/select" && navUri.getQueryParameter("item") != "home") {
                    view.h(UrlValueCallback(tab, hasUserIntent), "window.__aLastTouchHref__")
                }
            } else if (SearchListener.schemes.contains(navScheme)) {
                return false
            } else {
                // Other schemes, except bdapi: URLs, become a browsable intent handed to the
                // listener with the current page URL; in both cases the web view does not load
                // them.
                if (!navigationUrl.startsWith("bdapi:")) {
                    val intent = Intent.parseUri(navigationUrl, 1)
                    intent.addCategory("android.intent.category.BROWSABLE")
                    intent.putExtra("com.android.browser.application_id", getPackageName2())
                    intent.addFlags(0x10000000)
                    tab.tabListener?.onExternalIntent(tab, intent, navigationUrl, swipeView.url)
                }
                return true
            }
        }
        // Reached only from the box-scheme branch, which always claims the navigation.
        return true
    }
}
