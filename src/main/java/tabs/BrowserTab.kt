/*
 * Manages one browser tab built around a SwipeNavigationWebView. attach creates and configures the
 * view, registers clients that reach the tab only through a weak reference, and can restore
 * navigation state from a file named after tabId. clearCache undoes this: it unlinks the tab from
 * the user-script Tab API maps and releases the view, so attach can run again afterwards. Between
 * the two, most page methods build a call on window.__firefox__ and pass it to the view's h
 * method, doing nothing while webView is null. BrowserTabUtils holds the static parts: user-agent
 * selection and the element-hiding call built from global, host and parent-domain rules.
 */
package tabs

import J.N
import app.config.AdFilterConfig
import app.config.ElementHidingRules
import app.config.AutoClickConfig as ExtraScripts
import alook.browser.AppUtils
import alook.browser.DarkTheme
import alook.browser.Dimens
import alook.browser.HostRules
import alook.browser.R
import alook.browser.UrlUtils
import alook.browser.UserAgentHolder
import alook.browser.ViewUtils
import alook.browser.video.VideoPlayerView
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import com.torbelix.xwalk.refactor.XWalkSettings
import com.torbelix.xwalk.refactor.f_2
import alook.browser.theme.NowRange
import core.SiteProfiles
import core.WebViewExtensions
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID
import natives.NativeLoader
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread
import org.json.JSONException
import org.json.JSONObject
import app.settings.actions.BrowserPrefs
import tasks.SettingsTask
import search.SearchEngines
import search.TitleCache
import app.translate.PageTranslator
import app.notifications.WebsiteScope
import app.data.siteSettingsFor
import app.userscript.FlushScriptsTask
import app.userscript.UserScriptBridge as TabApiBridge
import app.userscript.UserScriptStore

class BrowserTab(
    @JvmField var isPrivate: Boolean,
    parentTab: BrowserTab?,
    @JvmField var tabListener: TabEventListener
) {
    @JvmField
    var securityInfo: ResourceRequestInfo? = null

    @JvmField
    var isSecure: Boolean = false

    @JvmField
    var thumbnail: Bitmap? = null

    @JvmField
    var pendingUrl: String? = null

    /**
     * Null before attach and after clearCache; attach uses a non-null value as its signal to
     * return early, and getWebViewState requires it non-null.
     */
    @JvmField
    var webView: SwipeNavigationWebView? = null

    @JvmField
    var title: String? = null

    @JvmField
    var initialUrl: String? = null

    /**
     * Read by updateAudioMute and getWebViewState as the fallback URL when the tab has no web
     * view.
     */
    @Volatile
    @JvmField
    var lastKnownUrl: String? = null

    @JvmField
    var originHost: String? = null

    @JvmField
    var isSearchQuery: Boolean = false

    /**
     * Read by showErrorPage for the SSL error code and certificate token, and cleared by
     * clearCache; it is volatile, so a write from another thread is visible to the next read.
     */
    @Volatile
    @JvmField
    var sslErrorInfo: TabCertificateError? = null

    @JvmField
    var isPlaying: Boolean = false

    @JvmField
    var isDestroyed: Boolean = false

    /**
     * Read in two ways: originalUrl returns it in reader mode, and attach loads it after restoring
     * saved state.
     */
    @JvmField
    var savedState: String? = null

    @JvmField
    var hasHistory: Boolean = false

    @JvmField
    var progress: Int = 0

    @JvmField
    var isHidden: Boolean = false

    @JvmField
    var zoomLevel: Int = 0

    @JvmField
    var isRestored: Boolean = false

    @JvmField
    var isSuspended: Boolean = false

    @JvmField
    var isLoading: Boolean = false

    @JvmField
    var navigationState: PageElements? = null

    /** Inherits the enabled state from a parent tab of the same privacy mode. */
    @JvmField
    val tabSession: PageTranslator = PageTranslator(
        this,
        parentTab?.takeIf { it.isPrivate == isPrivate }?.tabSession?.enabled == true
    )

    /**
     * A fresh random UUID per tab; attach uses it as the file name of the saved navigation state
     * under the tab state directory.
     */
    @JvmField
    var tabId: String = UUID.randomUUID().toString()

    /**
     * Any entry means the page is muted by script request; updateAudioMute only tests whether the
     * set is empty, so duplicate requests count once.
     */
    @JvmField
    val audioMuteRequests: HashSet<String> = HashSet()

    @JvmField
    var isVisible: Boolean = true

    /** 3 is reader mode. */
    @JvmField
    var pageMode: Int = 1

    /**
     * Copied from the parent tab when there is one; otherwise taken from the isNewTabOpenInDesktop
     * preference, which defaults to false.
     */
    @JvmField
    var desktopMode: Boolean =
        parentTab?.desktopMode ?: AppUtils.getBoolean("isNewTabOpenInDesktop", false)

    /**
     * Held weakly, so a child tab never keeps a closed parent in memory.
     */
    @JvmField
    var parentTabRef: WeakReference<BrowserTab>? =
        if (parentTab != null) WeakReference(parentTab) else null

    // The names the other classes of this part use for the members above.
    val privateMode: Boolean get() = isPrivate
    val isPrivateMode: Boolean get() = isPrivate
    val parentTab: WeakReference<BrowserTab>? get() = parentTabRef
    val listener: TabEventListener get() = tabListener
    var desktopModeEnabled: Boolean
        get() = desktopMode
        set(value) { desktopMode = value }
    /** Mute requests of user scripts; see audioMuteRequests. */
    val blockedHosts: HashSet<String> get() = audioMuteRequests
    /** The screenshot kept in memory for the tab tray; dropped when memory is low. */
    var cachedView: Bitmap?
        get() = thumbnail
        set(value) { thumbnail = value }
    /**
     * Shares storage with cachedView, so it becomes null whenever the thumbnail is cleared.
     */
    val favicon: Bitmap? get() = thumbnail
    /** The page translation of this tab. */
    val translator: PageTranslator get() = tabSession
    var readerModeState: Int
        get() = pageMode
        set(value) { pageMode = value }

    /** The URL the page reported last; saved with the tab. */
    @JvmField
    var requestedUrl: String? = null

    /** True from the start of a page load to its end. */
    @JvmField
    var isPrivateSession: Boolean = false

    /** Whether the last navigation came from the user (typed or tapped). */
    @JvmField
    var isTypedUrl: Boolean = false

    /** The URL of the last subframe navigation. */
    @JvmField
    var cookieHost: String? = null

    @JvmField
    var domContentLoaded: Boolean = false

    @JvmField
    var isVerticalVideo: Boolean = false

    @JvmField
    var playRequested: Boolean = false

    /**
     * Forwards to attach; the second argument is that method's forceReload flag.
     */
    fun attachTab(context: Context, attachNow: Boolean) = attach(context, attachNow)

    /**
     * Forwards to clearCache, which is the full teardown of the tab, not just a cache flush.
     */
    fun destroy() = clearCache()

    fun getCurrentUrl(): String = currentUrl()

    /**
     * Delegates to v on the web view; without a web view nothing happens.
     */
    fun reload() {
        webView?.v()
    }

    fun enableEruda(enable: Boolean) = enableNetworkDebug(enable)

    fun enableVConsole(enable: Boolean) = enableJsDebug(enable)

    /** Keeps the screenshot of the page in memory, and on disk for the tab tray when persist is set. */
    fun saveFavicon(bitmap: Bitmap, persist: Boolean) {
        thumbnail = bitmap
        if (persist) {
            doAsync(null, SaveScreenshotTask(bitmap, this))
        }
    }

    /**
     * The static attach takes a web view, so it does not clash with the instance attach that takes
     * a Context and a flag.
     */
    companion object {
        @JvmStatic
        fun getUserAgent(desktopMode: Boolean): String = BrowserTabUtils.getUserAgent(desktopMode)

        /** Sends the element hiding rules to the page in view. */
        @JvmStatic
        fun attach(webView: f_2?) = BrowserTabUtils.injectElementHiding(webView)
    }

    /**
     * Does nothing once a web view exists, so repeat calls are harmless until clearCache nulls it.
     * The global default user agent is set before the view is constructed, so the new view sees
     * the agent chosen for this tab's desktop mode. Every client receives weakRef rather than
     * this, so the view and its callbacks never keep the tab alive. With forceReload set, the
     * saved state file decides the start: the default URL when the file is missing, otherwise the
     * restored history followed by savedState.
     */
    fun attach(context: Context, forceReload: Boolean) {
        if (webView != null) return
        val weakRef = WeakReference(this)
        val userAgent = BrowserTabUtils.getUserAgent(desktopMode)
        XWalkSettings.DefaultUserAgentHolder.defaultUserAgent = userAgent
        NativeLoader.ensureInitialized()
        N._V_O(3, userAgent)
        val wv = SwipeNavigationWebView(context)
        // Posted to the user-script store's own handler, so it runs later on that handler's
        // thread, not inside this call.
        UserScriptStore.handler.post(FlushScriptsTask(0))
        val privateMode = isPrivate
        val profilePath = AppUtils.profilePath
        val messageCallback = MessageCallback(this)
        f_2.e()
        // The four assignments to wv.a and the native call that follows run only when p returns
        // false.
        if (!wv.p()) {
            val c = wv.a
            c.a = messageCallback
            c.b = true
            c.c = privateMode
            c.d = profilePath
            NativeLoader.ensureInitialized()
            N._V_ZZJO(0, true, privateMode, c.w, profilePath)
        }
        wv.setIsBrowserTab(true)
        wv.setPrivateDownloads(isPrivate)
        wv.setFallbackBackgroundColor(DarkTheme.backgroundColor())
        val autoPlay = AppUtils.getBoolean("isAutoPlayInWebpage", true)
        // The autoplay preference defaults to true, so this block runs only when the user has
        // turned autoplay off.
        if (!autoPlay) {
            val settings = wv.settings
            // The flag is changed under the lock of settings.a, and SettingsTask is posted only
            // when the flag actually flips, so a second attach with the same setting posts
            // nothing.
            synchronized(settings.a) {
                if (!settings.mMediaPlaybackRequiresUserGesture) {
                    settings.mMediaPlaybackRequiresUserGesture = true
                    val eventHandler = settings.j
                    eventHandler.a(SettingsTask(1, settings))
                }
            }
        }
        // A percentage that defaults to 100 and is passed to the view's settings unchanged.
        val fontSize = AppUtils.getInt("webPageFontSize", 100)
        wv.settings.b(fontSize)
        // Assigned before the clients are installed, so a nested attach call during setup returns
        // early.
        webView = wv
        wv.setUserAgentString(BrowserTabUtils.getUserAgent(desktopMode))
        wv.setXWalkClient(HangMonitor())
        wv.setResourceClient(TabContentsClient(weakRef))
        wv.setXWalkWebChromeClient(DownloadManager2(weakRef))
        wv.setUIClient(PageClient(weakRef, wv))
        wv.setDownloadListener(WebDownloadListener(weakRef, context))
        wv.setFindListener(WeakDownloadProgressListener(weakRef))
        wv.setPermissionPrompter(RequestInterceptor(weakRef))
        // Page scripts reach WebMessageBridge under the name passed on the next lines; the bridge
        // holds the tab weakly like the other clients.
        val jsBridge = WebMessageBridge(weakRef)
        if (wv.a != null) {
            f_2.e()
            wv.a.a(jsBridge, "__alook__")
        }
        wv.setOnLongClickListener(WebViewLongClickListener(wv, this))
        // When pull-to-refresh is off, the swipe layout is disabled and reset is also called, so
        // no refresh gesture left half-done stays on screen.
        val isPullToRefresh = AppUtils.settings.getBoolean("isPullToRefresh", true)
        if (wv.a != null) {
            f_2.e()
            val refreshHandler = wv.a.v
            if (refreshHandler != null) {
                refreshHandler.swipeRefreshLayout.setEnabled(isPullToRefresh)
                if (!isPullToRefresh) {
                    refreshHandler.reset()
                }
            }
        }
        if (forceReload) {
            // The file name is tabId, so a tab keeps its state only while its id stays the same.
            val saveFile = File(ViewUtils.tabStateDir(), tabId)
            if (!saveFile.exists()) {
                wv.q(UrlUtils.defaultUrl())
            } else {
                val url = savedState
                val bundle = Bundle()
                // The state bytes are packed into a Bundle under XWALKVIEW_STATE and read back at
                // once, which yields the same array.
                bundle.putByteArray("XWALKVIEW_STATE", saveFile.readBytes())
                // Restore the saved navigation state of this tab
                val content = wv.a
                if (content != null && !content.f()) {
                    val state = bundle.getByteArray("XWALKVIEW_STATE")
                    if (state != null) {
                        NativeLoader.ensureInitialized()
                        // Only a true result triggers the title update and the following call on
                        // the content object; a false result leaves the view as it was built.
                        val restored = N._Z_JOO(0, content.w, content, state)
                        if (restored) {
                            content.m.d(content.s.title, true)
                            content.e()
                        }
                    }
                }
                if (!url.isNullOrEmpty()) {
                    // Loaded about 100 ms later through the posted task rather than at once, so
                    // the restore above gets a turn first; an empty savedState skips this.
                    Dimens.postDelayed(100L, LoadUrlTask(wv, url))
                }
            }
        }
    }

    /**
     * Tears the tab down in a fixed order: Tab API links first, so other scripts get their close
     * events while this tab is still known; then translator and load state; then the web view.
     * Afterwards webView and thumbnail are null and attach can build a new view.
     */
    fun clearCache() {
        AppUtils.mainActivity?.setWebsiteCaptureCount(this, 0)
        // Detach this tab from the tabs opened through the user script Tab API
        for ((key, openedTabs) in TabApiBridge.openedTabs.toMap()) {
            // Compares by identity, so only entries that hold this very tab object are removed.
            val involvedIds = openedTabs.filter { it.value === this }
            for (involvedId in involvedIds.keys.toList()) {
                openedTabs.remove(involvedId)
                val instance = TabApiBridge.instances[key]
                if (instance != null) {
                    val ownerTab = instance.tab
                    if (ownerTab != null) {
                        val eventData = JSONObject()
                            .put("type", "tab")
                            .put("id", involvedId)
                        // Each instance that opened this tab gets a tab event carrying the removed
                        // id, and only if that instance still has an owner tab.
                        TabApiBridge.sendEvent(ownerTab, key, eventData)
                    }
                }
            }
            // A group left empty is dropped, so no key remains with an empty map.
            if (openedTabs.isEmpty()) {
                TabApiBridge.openedTabs.remove(key)
            }
        }
        // Instances owned by this tab are removed as well; the keys are copied first because
        // removeInstance changes the map.
        val activeInstances = TabApiBridge.instances.filter { it.value.tab === this }
        for (instanceKey in activeInstances.keys.toList()) {
            TabApiBridge.removeInstance(instanceKey)
        }
        TabApiBridge.tabPageUrls.remove(this)
        TabApiBridge.pendingTabs.remove(this)
        TabApiBridge.activeTabs.remove(this)
        val ts = tabSession
        // The translator is turned off before reset, and a later tab opened from this one inherits
        // the disabled state.
        ts.enabled = false
        ts.reset()
        isLoading = false
        sslErrorInfo = null
        val currentWebView = this.webView
        if (currentWebView != null) {
            // The long-click listener is cleared first, because it holds this tab and must not
            // fire on a view that is being torn down.
            currentWebView.setOnLongClickListener(null)
            currentWebView.x()
            ViewUtils.setVisibleOrGone(currentWebView, true)
            currentWebView.s()
            currentWebView.w()
            // The view is detached from its parent before g is called on it, and the field is
            // nulled only after all of these steps.
            ViewUtils.removeFromParent(currentWebView)
            currentWebView.g()
        }
        this.webView = null
        thumbnail = null
    }

    fun setCopyFreely(value: Boolean) {
        // The boolean becomes the JS literal true or false inside the script text.
        webView?.h(null, "window.__firefox__.copyFreely($value)")
    }

    fun enableNetworkDebug(enable: Boolean) {
        // Adds a JS debugging console script to the page head from a CDN path; enable is passed
        // through as the second argument.
        webView?.h(null, "window.__firefox__.addHeadJS('//cdn.jsdelivr.net/npm/eruda',$enable)")
    }

    fun enableJsDebug(enable: Boolean) {
        // Same pattern as enableNetworkDebug, with a different console script.
        webView?.h(
            null,
            "window.__firefox__.addHeadJS('//cdn.jsdelivr.net/npm/vconsole@latest/dist/vconsole.min.js',$enable)"
        )
    }

    /**
     * A stored title wins unless it is empty or starts with the loopback address. Otherwise the
     * display form of originalUrl is shown, replaced by a cached title when TitleCache has one for
     * it. For example, with no title and a cached entry for that URL, the cached title is
     * returned.
     */
    fun displayTitle(): String {
        val currentTitle = title
        if (!currentTitle.isNullOrEmpty() && !currentTitle.startsWith("127.0.0.1")) {
            return currentTitle
        }
        var result = UrlUtils.displayUrl(originalUrl())
        val cached = TitleCache.getInstance().lookup(result)
        if (!cached.isNullOrEmpty()) {
            result = cached
        }
        return result
    }

    /**
     * Reader mode returns the saved source URL. Otherwise it tries the original URL wrapped in the
     * current one, then an embedded URL, then the current URL itself. Internal URLs come back as
     * an empty string, never as themselves.
     */
    fun originalUrl(): String {
        if (pageMode == 3) {
            val url = savedState
            if (!url.isNullOrEmpty()) {
                return url
            }
        }
        val url = UrlUtils.extractOriginalUrl(currentUrl())
            ?: UrlUtils.extractEmbeddedUrl(currentUrl())
            ?: currentUrl()
        if (UrlUtils.isInternalUrl(url)) {
            return ""
        }
        return if (UrlUtils.isInternalUrl(url)) "" else url
    }

    fun currentUrl(): String {
        // An empty string, not null, when there is no web view or the view has no URL.
        return webView?.url ?: ""
    }

    /**
     * isSuspended is set only when c returns true; the further call through wv.a also requires
     * that f returns false.
     */
    fun stopLoading() {
        if (webView?.c() == true) {
            isSuspended = true
            val wv = webView
            if (wv != null && wv.a != null) {
                f_2.e()
                val c = wv.a
                if (!c.f()) {
                    c.r.d()
                }
            }
        }
    }

    fun isStartPage(): Boolean {
        return UrlUtils.isStartPage(currentUrl())
    }

    /**
     * A null URL is ignored. The second parameter is stored in isSearchQuery.
     * SearchEngines.resolve may first replace the input with a resolved URL. The result is then
     * checked against four sets of search-engine URLs; a match is rewritten to that engine's home
     * URL with its own query parameters and logged as an event. pendingUrl is cleared before the
     * result is handed to q.
     */
    fun loadUrl(rawUrl: String?, clearCache: Boolean) {
        rawUrl ?: return
        isSearchQuery = clearCache
        var processed: String = rawUrl
        val request = SearchEngines.resolve(UrlUtils.toUri(processed))
        if (request != null) {
            val resolvedUrl = request.url
            if (resolvedUrl != null) processed = resolvedUrl
        }
        when (processed) {
            in SearchEngines.baiduUrls -> {
                // For the first engine, desktop mode picks the desktop home page and mobile mode
                // picks the mobile one, each logged under its own event name.
                if (desktopMode) {
                    AppUtils.trackEvent("Baidu_PC", null)
                    processed = "https://www.baidu.com/?tn=${SearchEngines.baiduPcTn}"
                } else {
                    AppUtils.trackEvent("Baidu_Mobile", null)
                    processed = "https://m.baidu.com/?from=${SearchEngines.baiduMobileFrom()}"
                }
            }
            in SearchEngines.sogouUrls -> {
                processed = "https://www.sogou.com/?bid=${SearchEngines.sogouBid}"
                AppUtils.trackEvent("Sougo", null)
            }
            in SearchEngines.shenmaUrls -> {
                processed = "https://yz.m.sm.cn/?from=${SearchEngines.shenmaFrom}"
                AppUtils.trackEvent("Shenma", null)
            }
            in SearchEngines.toutiaoUrls -> {
                processed = "https://so.douyin.com/?query_correct_type=1&traffic_source=${SearchEngines.toutiaoTrafficSource}" +
                    "&original_source=${SearchEngines.toutiaoOriginalSource}" +
                    "&in_tfs=XY&in_ogs=1&search_entrance=xiangyun&enter_method=normal_search"
                AppUtils.trackEvent("Toutiao", null)
            }
        }
        pendingUrl = null
        webView?.q(processed)
    }

    fun setAutoClick(enable: Boolean) {
        webView?.h(null, "window.__firefox__.processAutoClick($enable)")
    }

    /**
     * Runs on the UI thread and reads webView again there, because the tab may have lost or
     * replaced its view in the meantime. If the current URL wraps an original URL, that original
     * is loaded; otherwise v is called on the view.
     */
    fun updateTitle() {
        val wv = webView ?: return
        val context = wv.context ?: return
        context.runOnUiThread {
            val current = this@BrowserTab.webView
            if (current != null) {
                val target = current.url?.let { UrlUtils.extractOriginalUrl(it) }
                if (target.isNullOrEmpty()) {
                    current.v()
                } else {
                    WebViewExtensions.loadPage(current, target)
                }
            }
        }
    }

    /**
     * Acts only in reader mode; JSONObject.quote escapes the URL into a valid JS string literal.
     */
    fun setNextPageError(url: String?, isNext: Boolean) {
        if (pageMode == 3) {
            webView?.h(null, "window.__firefox__.reader.setNextPageErrorAndIndexPage($isNext,${JSONObject.quote(url.toString())})")
        }
    }

    /**
     * The zoom step comes from the current host, which is null without a URL. A step of 100 is
     * skipped unless forceApply is set; otherwise it is mapped to a scale through zoomLevels, with
     * 1.0 for an unmapped step.
     */
    fun setPageZoom(forceApply: Boolean) {
        val host = webView?.url?.let { UrlUtils.toUri(it).host }
        val zoomStep = BrowserPrefs.zoomLevelFor(host)
        if (forceApply || zoomStep != 100) {
            val scale = BrowserPrefs.zoomLevels[zoomStep] ?: 1.0
            webView?.h(null, "window.__firefox__.setPageZoom($scale)")
        }
    }

    /**
     * The global touch-scroll setting turns the feature on everywhere. When it is off, touch
     * scrolling is enabled only on reader pages, and only if the reader preference allows it. The
     * page-turning rate defaults to 100 and is sent in the same call.
     */
    fun setTouchToScroll() {
        val enableTouch = if (AppUtils.settings.getBoolean("isScrollPageByTouchPage", false)) {
            true
        } else {
            val wv = webView
            val url = wv?.url
            val isReader =
                url != null && url.startsWith(AppUtils.readerPageUrl)
            isReader && BrowserPrefs.readerModeTouchScroll
        }
        val scrollRate = AppUtils.getInt("pageTurningRate", 100)
        webView?.h(null, "window.__firefox__.setTouchToScrollEnable($enableTouch, $scrollRate)")
    }

    /**
     * A rate of 1.0 is not sent unless forced, and hosts that HostRules excludes never receive it.
     */
    fun setPlaybackRate(forceApply: Boolean) {
        val speed = VideoPlayerView.playbackRate()
        if (!forceApply && speed == 1.0f) return
        val url = webView?.url
        if (HostRules.isExcluded(url)) return
        webView?.h(null, "window.__firefox__.setPlayRate($speed)")
    }

    /**
     * Builds the error page URL from these query parameters: code, sslError, url, an empty domain,
     * description, and certificateToken for code 0 only. The SSL code defaults to SSL_INVALID when
     * no error is recorded.
     */
    fun showErrorPage(errorCode: Int, failingUrl: String, description: String?) {
        val errorPage = UrlUtils.toUri(AppUtils.errorPageUrl).buildUpon()
        errorPage.appendQueryParameter("code", errorCode.toString())
        val sslErrorCode = sslErrorInfo?.let { info ->
            info.sslError?.primaryError ?: SslError.SSL_INVALID
        } ?: SslError.SSL_INVALID
        errorPage.appendQueryParameter("sslError", sslErrorCode.toString())
        if (errorCode == 0) {
            errorPage.appendQueryParameter("certificateToken", sslErrorInfo?.certificateToken)
        }
        errorPage.appendQueryParameter("url", failingUrl)
        errorPage.appendQueryParameter("domain", "")
        // The fallback text is the description, or a generic message, followed by the code; for
        // example -3 with description "failed" gives "failed -3", while -2, -6, -8 and -12 get
        // fixed localized messages instead.
        var errorMessage = (if (description.isNullOrEmpty()) Dimens.getString(R.string.unknown_error) else description) +
            " " + errorCode
        errorMessage = when (errorCode) {
            -2 -> Dimens.getString(R.string.a_server_with_the_specified_hostname_could_not_be_found_)
            -6 -> Dimens.getString(R.string.could_not_connect_to_the_server_)
            -8 -> Dimens.getString(R.string.the_request_timed_out_)
            -12 -> Dimens.getString(R.string.the_network_connection_was_lost_)
            else -> errorMessage
        }
        errorPage.appendQueryParameter("description", errorMessage)
        // Code 0 goes through wv.a.g and the other codes through loadPage. isReloading is true
        // only when the current history entry is already an error page with code 0 for the same
        // failing URL.
        if (errorCode == 0) {
            val history = webView?.getNavigationHistory()
            val currentHistoryItem = if (history != null) {
                history.getItemAt(history.entries.currentIndex)
            } else {
                null
            }
            val currentUrl = currentHistoryItem?.let { it.entry.url }
            val errorPageUrl = currentUrl?.takeIf { UrlUtils.isErrorPageUrl(it) }
            val currentUri = errorPageUrl?.let { UrlUtils.toUri(it) }
            // The current entry already shows the error page for the same URL
            val isReloading = currentUri != null &&
                currentUri.getQueryParameter("code") == "0" &&
                currentUri.getQueryParameter("url") == failingUrl
            val wv = webView
            if (wv != null) {
                val pageUrl = errorPage.toString()
                if (wv.a != null) {
                    f_2.e()
                    wv.a.g(pageUrl, isReloading)
                }
            }
        } else {
            webView?.let { wv ->
                WebViewExtensions.loadPage(wv, errorPage.toString())
            }
        }
    }

    /**
     * Flips desktopMode and applies the matching agent at once. With an explicit URL, that URL is
     * loaded. Otherwise, in desktop mode, one host whose path contains wap is sent to its root
     * page; every other page goes through updateTitle, which reloads it under the new agent.
     */
    fun switchUserAgent(initialUrl: String?) {
        desktopMode = !desktopMode
        webView?.setUserAgentString(BrowserTabUtils.getUserAgent(desktopMode))
        if (initialUrl.isNullOrEmpty()) {
            if (desktopMode) {
                val url = webView?.url?.let { UrlUtils.toUri(it) }
                if (url != null && url.host == "pan.baidu.com") {
                    val path = url.path
                    if (path != null && path.contains("wap")) {
                        loadUrl("https://pan.baidu.com/", false)
                        return
                    }
                }
            }
            updateTitle()
        } else {
            loadUrl(initialUrl, false)
        }
    }

    /**
     * Muted if any script asked for it or the site's sound setting is the string "false". The URL
     * falls back to lastKnownUrl and then to empty; an empty URL yields no origin, so only script
     * requests count. The Tab API is notified only when a web view exists.
     */
    fun updateAudioMute() {
        val url = webView?.url ?: lastKnownUrl ?: ""
        val origin = WebsiteScope.from(url)?.origin
        val isJsMuted = !audioMuteRequests.isEmpty()
        val isUserMuted = origin != null && siteSettingsFor(origin)
            .get("content.sound.enabled") == "false"
        webView?.setAudioMuted(isJsMuted || isUserMuted)
        if (webView != null) {
            TabApiBridge.onTabUpdated(this)
        }
    }

    /**
     * Requires a web view; a call after clearCache throws on the !! below. The state JSON comes
     * from native code, or is "{}" when p or f returns true. When the state says isMuted, a
     * muteReason is added: "user" if the site's sound setting is off, otherwise "extension". A
     * state string that is not valid JSON throws JSONException.
     */
    @Throws(JSONException::class)
    fun getWebViewState(): JSONObject {
        val w = webView!!
        val stateJson = if (!w.p() && !w.a.f()) {
            NativeLoader.ensureInitialized()
            N._O_J(1, w.a.w) as String
        } else {
            "{}"
        }
        val stateObj = JSONObject(stateJson)
        val url = webView?.url ?: lastKnownUrl ?: ""
        val origin = WebsiteScope.from(url)?.origin
        if (stateObj.optBoolean("isMuted")) {
            stateObj.put(
                "muteReason",
                if (origin != null && siteSettingsFor(origin).get("content.sound.enabled") == "false") {
                    "user"
                } else {
                    "extension"
                }
            )
        }
        return stateObj
    }

    /**
     * Static helpers shared by all tabs.
     */
    object BrowserTabUtils {
        @JvmStatic
        fun injectElementHiding(webView: f_2?) {
            // Internal pages, a missing view, a missing URL or an empty host all return before any
            // script is built.
            if (webView?.url?.let { UrlUtils.isInternalUrl(it) } == true) return
            if (webView == null) return
            val url = webView.url ?: return
            val uri = UrlUtils.toUri(url)
            val host = uri.host
            if (host.isNullOrEmpty()) return

            var extraScript = ""
            // Takes the first entry whose key is a substring of the host, so the iteration order
            // of byHost decides between overlapping keys.
            for ((key, value) in ExtraScripts.byHost) {
                if (host.contains(key)) {
                    extraScript = value
                    break
                }
            }

            val origin = WebsiteScope.from(webView.url)?.origin
            val siteSettings = origin?.let { siteSettingsFor(it) }
            // Ad blocking counts as on when the page has no origin or no site settings.
            val adBlockEnabled = siteSettings?.adBlockEnabled ?: true

            var filters = ""
            if (adBlockEnabled) {
                filters = ElementHidingRules.globalFilters
                val ruleHost = uri.host
                if (ruleHost != null && ruleHost.isNotEmpty()) {
                    val hostRules = ElementHidingRules.hostFilters[ruleHost]
                    if (hostRules != null && hostRules.isNotEmpty()) {
                        // Rule lists are joined with commas, with no leading comma when the list
                        // so far is empty.
                        filters = if (filters.isEmpty()) hostRules else "$filters,$hostRules"
                    }
                    // Collect the rules of the host and of each parent domain
                    val parts = ruleHost.split(".")
                    // Walks from the full host up to the second-level domain and never the bare
                    // top-level label. For a.b.example.com it checks a.b.example.com,
                    // b.example.com and example.com; a single-label host has no parts to check.
                    for (i in 0..parts.size - 2) {
                        val sub = parts.subList(i, parts.size).joinToString(".")
                        val rules = ElementHidingRules.domainFilters[sub]
                        if (!rules.isNullOrEmpty()) {
                            filters = if (filters.isEmpty()) rules else "$filters,$rules"
                        }
                    }
                }
            }

            val profile = if (adBlockEnabled && origin != null) SiteProfiles.find(origin) else null
            // Builds a JS array literal with a trailing comma, e.g. ["a","b",]. It becomes "null"
            // when there is no profile or it allows nothing.
            val allowList = if (profile != null && !profile.allowedElements().isEmpty()) {
                var list = "["
                for (element in profile.allowedElements()) {
                    list = "$list${JSONObject.quote(element.toString())},"
                }
                "$list]"
            } else {
                "null"
            }

            // Hiding needs both per-site ad blocking and the global preference; the allow list is
            // still sent either way.
            val hideElements = adBlockEnabled && BrowserPrefs.elementHidingEnabled
            val js = StringBuilder()
            js.append("window.__firefox__.setElementHidingArray(")
            js.append(allowList)
            js.append(", ")
            js.append(hideElements)
            js.append(", ")
            js.append(AdFilterConfig.ruleMode)
            js.append(", ")
            js.append(AdFilterConfig.ruleExtra)
            js.append(", ")
            js.append(AdFilterConfig.ruleDelay)
            js.append(", ")
            js.append(AdFilterConfig.ruleTimeout)
            js.append(", ")
            // filters and extraScript are placed inside quoted JS string literals.
            js.append(AdFilterConfig.ruleLevel).append(", ").append(JSONObject.quote(filters)).append(", ")
            // The arguments are the allow list, the hiding flag, five AdFilterConfig values, the
            // filters and the extra script, in that order.
            webView.h(null, js.append(JSONObject.quote(extraScript)).append(")").toString())
        }

        /**
         * Desktop mode uses the configured desktop agent or a fixed fallback. Mobile mode uses the
         * configured mobile agent, then the system agent, then a fixed fallback. The result is
         * made header-safe: CR and LF become spaces and every non-ASCII character is dropped, so
         * "A\nBä" becomes "A B".
         */
        @JvmStatic
        fun getUserAgent(desktopMode: Boolean): String {
            val rawUa = if (desktopMode) {
                val desktopUa = UserAgentHolder.desktopUserAgent
                if (desktopUa.isNullOrEmpty()) {
                    "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.6778.200 Safari/537.36 HeyTapBrowser/51.8.8"
                } else {
                    desktopUa
                }
            } else {
                val mobileUa = UserAgentHolder.mobileUserAgent
                if (mobileUa.isNullOrEmpty()) {
                    UserAgentHolder.systemUserAgent ?: "Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/131.0.6778.200 Mobile Safari/537.36"
                } else {
                    mobileUa
                }
            }
            return rawUa.replace("\n", " ").replace("\r", " ").replace(Regex("[^\\x00-\\x7F]"), "")
        }
    }
}

/** The tab under the name the HTTP-authentication callbacks use. */
typealias Tab = BrowserTab
