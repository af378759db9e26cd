package tabs

import J.N

import addons.CancelSignal
import app.userscript.DialogCancelRef
import app.userscript.ErrorHandler
import app.userscript.ParseJsonTask
import app.userscript.UserScriptStore

import alook.browser.AppUtils
import alook.browser.DarkTheme
import alook.browser.HostRules
import alook.browser.R
import alook.browser.TabReference
import alook.browser.UrlUtils
import alook.browser.ViewUtils
import alook.browser.video.VideoPlayerView

import common.NativeCheck
import alook.browser.theme.SupportedLanguages
import common.optBooleanOrNull
import common.optIntOrNull
import common.optJSONArrayOrNull
import common.optStringOrNull

import app.config.ConfigLoader
import app.browser.menu.FullscreenSettings
import app.settings.actions.BrowserPrefs
import reader.ReaderService
import reader.ReaderThemes
import search.SearchEngines
import app.notifications.WebsiteScope
import sitesettings.SiteSettingsOrNull
import app.translate.PageTranslator
import app.translate.TranslationTextUtils

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

import org.jetbrains.anko.runOnUiThread
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import okhttp3.Call
import subtitles.VvtCue
import xwalk.JsInterface

/**
 * JavaScript interface through which page scripts send messages to a [BrowserTab].
 */
class WebMessageBridge(@JvmField val tabRef: WeakReference<BrowserTab>) {

    @JsInterface
    fun onTouchStart() {
        val tab = tabRef.get() ?: return
        tab.navigationState = null
    }

    @JsInterface
    fun reload() {
        val tab = tabRef.get() ?: return
        tab.reload()
    }

    @JsInterface
    fun verticalVideo() {
        AppUtils.appContext().runOnUiThread {
            val tab = tabRef.get() ?: return@runOnUiThread
            tab.isVerticalVideo = true
            tab.tabListener?.onVerticalVideo(tab)
        }
    }

    @JsInterface
    fun onScroll() {
        val tab = tabRef.get() ?: return
        tab.webView?.touchWithoutScroll = false
    }

    @JsInterface
    @Throws(JSONException::class)
    fun videoMessage(msg: String) {
        val tab = tabRef.get() ?: return
        if (msg == "pushState" || msg == "replaceState" || msg == "popstate") {
            tab.hasHistory = true
            return
        }
        val m = UrlUtils.parseJson(msg) ?: return
        val isMainFrame = m.optBooleanOrNull("isMainFrame") ?: true
        val href = m.optStringOrNull("href").orEmpty()
        var currentUrl = tab.lastKnownUrl.orEmpty()
        if (isMainFrame) {
            if (href.length > 0) currentUrl = href
            if (HostRules.isDisabled(currentUrl)) return
        } else {
            if (HostRules.isDisabledFrame(href, true)) return
        }
        val src = m.optStringOrNull("src") ?: return
        if (src.isEmpty() || UrlUtils.toUri(src).scheme == "data") return
        val fromPlay = tab.playRequested || m.optStringOrNull("msgId") == "play"
        var title = m.optStringOrNull("title").orEmpty()
        val autoPlay = m.optIntOrNull("autoPlay") == 1 && UrlUtils.toUri(currentUrl).host != "m.weibo.cn"
        val referer = m.optStringOrNull("referer").orEmpty()
        if (!isMainFrame && !tab.title.isNullOrEmpty()) {
            title = tab.title ?: ""
        } else if (title.isEmpty()) {
            title = tab.title ?: ""
        }
        processVideo(tab, m, src, fromPlay, title, autoPlay, currentUrl, referer)
    }

    /**
     * Reads the subtitle tracks of the video message and hands the video to the tab's listener on the UI thread.
     */
    private fun processVideo(
        tab: BrowserTab,
        m: JSONObject,
        src: String,
        fromPlay: Boolean,
        title: String,
        autoPlay: Boolean,
        currentUrl: String,
        referer: String
    ) {
        val videoEnable = m.optBooleanOrNull("videoEnable") ?: true
        val video = m.optBooleanOrNull("video") ?: true
        val crossorigin = m.optStringOrNull("crossorigin").orEmpty()
        val cuesJson = m.optJSONArrayOrNull("cues")
        val cues = HashMap<String, VvtCue>()
        var defCueLabel: String? = null
        if (cuesJson != null) {
            for (i in 0 until cuesJson.length()) {
                try {
                    val cue = cuesJson.getJSONObject(i)
                    val content = cue.optStringOrNull("content")?.let { UrlUtils.unescape(UrlUtils.decode(it)) }
                    if (content.isNullOrEmpty()) continue
                    val bytes = content.toByteArray(Charsets.UTF_8)
                    val container = VvtCue.parse(bytes)
                    if (container.cues.size == 0) continue
                    val isDefault = cue.optBooleanOrNull("default") ?: false
                    val label = cue.optStringOrNull("label")
                    if (label.isNullOrEmpty()) {
                        val srclang = cue.optStringOrNull("srclang")
                        if (srclang.isNullOrEmpty()) continue
                        // Without a label the track is keyed by every supported language whose aliases match its code.
                        var matched = false
                        for (ref in SupportedLanguages.languageAliases.keys) {
                            val TRANSLATE_LANGUAGES = SupportedLanguages.languageAliases[ref]!!
                            for (lang in TRANSLATE_LANGUAGES) {
                                if (ViewUtils.normalizeLanguage(lang) == ViewUtils.normalizeLanguage(srclang)) {
                                    cues[ref] = container
                                    if (isDefault) defCueLabel = ref
                                    matched = true
                                    break
                                }
                            }
                        }
                        if (!matched) {
                            cues[srclang] = container
                            if (isDefault) defCueLabel = srclang
                        }
                    } else {
                        cues[label] = container
                        if (isDefault) defCueLabel = label
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        val cueSnapshot = cues
        val defCueSnapshot = defCueLabel
        AppUtils.appContext().runOnUiThread {
            val userAgent = tab.webView?.getUserAgentString().orEmpty()
            val info = ResourceRequestInfo(src, fromPlay, title, autoPlay, currentUrl, referer, userAgent, videoEnable, video, crossorigin, cueSnapshot, defCueSnapshot, tab.webView)
            tab.securityInfo = info
            tab.tabListener?.onResourceRequested(tab, info)
        }
    }

    @JsInterface
    fun pageTranslationMessage(message: String) {
        if (message.length > 350_000) return
        val tab = tabRef.get() ?: return
        val json = UrlUtils.parseJson(message) ?: return
        AppUtils.appContext().runOnUiThread {
            val manager = tab.translator
            val op = json.optString("op")
            val id = json.optString("frameId")
            if (id.isEmpty() || id.length > 128) return@runOnUiThread
            if (op == "frame_ready") {
                val web = manager.tab.webView ?: return@runOnUiThread
                var info: String? = null
                if (web.a != null) {
                    com.torbelix.xwalk.refactor.f_2.e()
                    val content = web.a
                    if (!content.f()) {
                        NativeCheck.ensureReady()
                        info = N._O_JO(2, content.w, id) as String?
                    }
                }
                if (info == null) return@runOnUiThread
                val frameInfo = UrlUtils.parseJson(info) ?: return@runOnUiThread
                val documentId = frameInfo.getString("documentId")
                if (manager.documentId != documentId) {
                    if (manager.documentId != null) manager.reset()
                    manager.documentId = documentId
                }
                if (manager.frames.size >= 65 && !manager.frames.containsKey(id)) return@runOnUiThread
                val frame = manager.frames.getOrPut(id) {
                    PageTranslator.Frame(id, frameInfo.getBoolean("isMainFrame"))
                }
                frame.frozen = false
                if (frame.isMainFrame && !manager.active) {
                    val auto = if (manager.autoStart) true else {
                        val host = manager.host()
                        val settings = host?.let(::SiteSettingsOrNull)
                        settings != null && settings.option("translation.siteAction") == "always"
                    }
                    if (auto) {
                        manager.start(false)
                        return@runOnUiThread
                    }
                }
                if (manager.active && !manager.paused) manager.startFrame(frame)
                return@runOnUiThread
            }
            val frame = manager.frames[id] ?: return@runOnUiThread
            if (op == "frame_dispose" || op == "frame_pagehide") {
                frame.wave?.job?.let { (it as Call).cancel() }
                frame.wave = null
                frame.frozen = true
                frame.working = false
                if (op == "frame_dispose") manager.frames.remove(id)
                manager.updateState()
                manager.notifyProgress()
                return@runOnUiThread
            }
            if (!manager.active || manager.paused || json.optString("requestId") != manager.requestId) return@runOnUiThread
            when (op) {
                "translation_work_state" -> {
                    frame.foregroundReady = json.optBoolean("foregroundReady")
                    frame.backgroundReady = json.optBoolean("backgroundReady") && !json.optBoolean("budgetPaused")
                    frame.frozen = json.optBoolean("frozen")
                    manager.updateState()
                }
                "wave_collect" -> {
                    val request = frame.wave
                    if (request == null || request.id != json.optString("waveId")) return@runOnUiThread
                    val items = json.optJSONArray("items") ?: return@runOnUiThread
                    if (items.length() > 24) return@runOnUiThread
                    val segments = (0 until items.length()).map { index ->
                        val item = items.optJSONObject(index) ?: return@runOnUiThread
                        val ref = item.optJSONObject("ref") ?: return@runOnUiThread
                        val text = item.opt("text") as? String ?: return@runOnUiThread
                        val structured = item.optBoolean("structured")
                        PageTranslator.Segment(ref, TranslationTextUtils.splitSentences(text, keepPlaceholders = structured), structured)
                    }
                    request.segments = segments
                    manager.submitWave(request)
                }
                "wave_complete" -> {
                    val request = frame.wave
                    if (request?.id != json.optString("waveId")) return@runOnUiThread
                    if (json.optInt("domWriteCount") > 0) manager.applied = true
                    frame.wave = null
                    frame.foregroundReady = json.optBoolean("foregroundReady")
                    frame.backgroundReady = json.optBoolean("backgroundReady") && !json.optBoolean("budgetPaused")
                    manager.updateState()
                    manager.notifyProgress()
                }
                "translation_applied" -> if (!manager.applied) {
                    manager.applied = true
                    manager.notifyProgress()
                }
            }
        }
    }

    @JsInterface
    fun addon(msg: String) {
        val decoded = UrlUtils.parseJson(UrlUtils.unescape(UrlUtils.decode(msg))) ?: return
        val code = decoded.optStringOrNull("code")?.let(UrlUtils::decode)
        if (code.isNullOrEmpty()) return
        AppUtils.appContext().runOnUiThread {
            val activity = AppUtils.browserActivity ?: return@runOnUiThread
            val updateUrl = decoded.optStringOrNull("url")
            val allowUp = !updateUrl.isNullOrEmpty()
            val controller = activity.openQuickAddPanel(tabRef.get(), null)
            if (controller != null) {
                controller.progressDialog = ViewUtils.showProgressDialog(controller.activity, null, DialogCancelRef(controller))
                val signal = CancelSignal(ErrorHandler(controller), null)
                UserScriptStore.executor.execute(ParseJsonTask(signal, decoded, code, allowUp))
                controller.cancelSignal = signal
            }
        }
    }

    @JsInterface
    fun isReaderService(): Boolean {
        return false
    }

    @JsInterface
    fun readerMessage(msg: String) {
        val tab = tabRef.get() ?: return
        val json = UrlUtils.parseJson(msg) ?: return
        val type = json.optStringOrNull("Type") ?: return
        val value = json.optStringOrNull("Value") ?: return
        AppUtils.appContext().runOnUiThread {
            when (type) {
                "ReaderModeStateChange" -> {
                    tab.readerModeState = ReaderThemes.readerModeState(value)
                    tab.savedState = null
                    tab.tabListener?.onReaderModeChanged(tab)
                }
                "StyleChange" -> {
                    val settings = UrlUtils.parseJson(value) ?: return@runOnUiThread
                    val theme = settings.optStringOrNull("theme") ?: ReaderThemes.defaultTheme()
                    val fontSize = settings.optIntOrNull("fontSize") ?: AppUtils.prefs().getInt("readerModeFontSize", 4)
                    AppUtils.prefs().edit().putString("readerModeTheme", theme).apply()
                    AppUtils.prefs().edit().putInt("readerModeFontSize", fontSize).apply()
                    if (tab == TabManager.getCurrentTab()) {
                        AppUtils.browserActivity?.refreshReaderStyle()
                    }
                }
                "LoadingNextPage" -> ReaderService.loadNextPage(tab, value, true)
                "StopLoadingNextPage" -> ReaderService.nextPageView?.x()
                "ExitReaderMode" -> tab.tabListener?.onExitReaderMode(tab)
            }
        }
    }

    @JsInterface
    fun postMessage(msg: String) {
        AppUtils.appContext().runOnUiThread {
            val activity = AppUtils.browserActivity ?: return@runOnUiThread
            when (msg) {
                "jsLoadSuccess" -> ViewUtils.showToast(activity, ViewUtils.doneMessage)
                "jsLoadError" -> ViewUtils.showToastRes(activity, R.string.failed)
            }
        }
    }

    @JsInterface
    fun touchAdMark() {
        val tab = tabRef.get() ?: return
        AppUtils.appContext().runOnUiThread {
            val activity = AppUtils.browserActivity ?: return@runOnUiThread
            if (activity.adMarkView == null || tab.webView == null) return@runOnUiThread
            if (tab == TabManager.getCurrentTab()) {
                activity.showAdMark(tab.webView!!, false)
            }
        }
    }

    @JsInterface
    @Throws(JSONException::class)
    fun contextMenuMessage(msg: String) {
        val tab = tabRef.get() ?: return
        val m = UrlUtils.parseJson(msg) ?: return
        val action = m.optStringOrNull("action")
        if (action.isNullOrEmpty()) {
            val title = m.optStringOrNull("title")
            val rawUrl = m.optStringOrNull("referrer")
            val ua = m.optStringOrNull("ua")
            val galleryNext = m.optStringOrNull("galleryNext")
            if (!galleryNext.isNullOrEmpty()) return
            if (m.optJSONArrayOrNull("frameImages") != null) {
                AppUtils.appContext().runOnUiThread {
                    val activity = AppUtils.browserActivity ?: return@runOnUiThread
                    val scan = activity.imageScan
                    if (scan != null && scan.tab === tab) {
                        if (TabManager.getCurrentTab() === tab && tab.lastKnownUrl == scan.pageUrl &&
                            m.optStringOrNull("imageScanID") == scan.scanId
                        ) {
                            scan.append(m, false)
                            if (scan.finished && scan.images.size >= scan.total) {
                                activity.showImageGallery(scan)
                            }
                        }
                    }
                }
                return
            }
            if ((m.optIntOrNull("bigImageCount") ?: 0) > 0) {
                if (tab == TabManager.getCurrentTab()) {
                    AppUtils.appContext().runOnUiThread {
                        AppUtils.appContext().runOnUiThread(UiThreadAction)
                    }
                }
                return
            }
            val url = m.optStringOrNull("link")
            val description = m.optStringOrNull("textContent")
            val image = m.optStringOrNull("image")
            val images = m.optJSONArrayOrNull("images")
            val list = ArrayList<String>()
            if (images != null) {
                val count = images.length()
                for (i in 0 until count) {
                    list.add(images.getString(i))
                }
            }
            val x = m.optIntOrNull("x")
            val y = m.optIntOrNull("y")
            tab.navigationState = if (!(url.isNullOrEmpty() && image.isNullOrEmpty())) {
                PageElements(url, image, x, y, list, title, description, rawUrl, ua, TabReference(tab, m.optStringOrNull("documentId").orEmpty()))
            } else {
                null
            }
        } else {
            when (action) {
                "DOMContentLoaded" -> AppUtils.appContext().runOnUiThread {
                    if (!tab.domContentLoaded) {
                        if (tab === TabManager.getCurrentTab()) {
                            AppUtils.browserActivity?.onPageDomReady()
                        }
                        tab.domContentLoaded = true
                    }
                }
                "iFrameDOMContentLoaded" -> AppUtils.appContext().runOnUiThread {
                    tab.webView?.h(null, "window.__firefox__.sendConfigToFrames()")
                }
                "baiduCloseBanner" -> {
                    ConfigLoader.hasClickCloseBanner = true
                    AppUtils.setBoolean("hasClickCloseBanner", true)
                }
                "baiduShowMore" -> {
                    ConfigLoader.hasClickShowMore = true
                    AppUtils.setBoolean("hasClickShowMore", true)
                }
                "nextClickConfirm" -> {
                    ConfigLoader.nextClickConfirm = true
                    AppUtils.setBoolean("baiduNextClickConfirm", true)
                }
                "resetNextClickConfirm" -> {
                    ConfigLoader.nextClickConfirm = false
                    AppUtils.setBoolean("baiduNextClickConfirm", false)
                }
                "autoClickShowMore" -> AppUtils.logEvent("AutoClickShowMore", null)
            }
        }
    }

    @JsInterface
    fun isEyeProtectionEnabled(): Boolean {
        return DarkTheme.eyeProtection && DarkTheme.mode() == 0
    }

    /**
     * Returns "host==enabled==specialHost==blockedInFrame" for the page or frame described by [msg].
     */
    @JsInterface
    @Throws(JSONException::class)
    fun getVideoConfig(msg: String): String {
        val json = UrlUtils.parseJson(msg) ?: return "==false==false==false"
        val isMainFrame = json.optBooleanOrNull("isMainFrame") ?: true
        val href = json.optStringOrNull("href") ?: ""
        if (isMainFrame) {
            if (HostRules.isDisabled(href)) return "==false==false==false"
        } else {
            if (HostRules.isDisabledFrame(href, true)) return "==false==false==false"
        }
        val currentUrl = if (isMainFrame && href.length > 0) href else tabRef.get()?.lastKnownUrl
        val uri = currentUrl?.let(UrlUtils::toUri)
        val host = uri?.host
        if (currentUrl == null || uri == null || host.isNullOrEmpty()) return "==false==false==false"
        var hasEnable = FullscreenSettings.enabled && tabRef.get()?.isLoading == false
        if (hasEnable && host == "m.baidu.com") {
            hasEnable = SearchEngines.baidu.extractQuery(currentUrl) == null || (currentUrl.contains("pd=video_page") && !currentUrl.contains("atn=vertical"))
        } else if (hasEnable) {
            val desktopMode = tabRef.get()!!.desktopModeEnabled
            var spaCfg = -1
            for (key in ConfigLoader.videoHostModes.keys) {
                if (host.contains(key)) {
                    spaCfg = ConfigLoader.videoHostModes.getValue(key).toInt()
                }
            }
            hasEnable = !(spaCfg == 0 || (spaCfg == 1 && !desktopMode) || (spaCfg == 2 && desktopMode))
        }
        if (hasEnable && host == "www.xvideos.com") {
            val path = uri.path
            hasEnable = path != null && path.startsWith("/video")
        }
        if (hasEnable) {
            val siteKey = WebsiteScope.fromUrl(currentUrl)?.host
            hasEnable = siteKey?.let(::SiteSettingsOrNull)?.videoEnabled ?: true
        }
        var preload = false
        if (hasEnable && !isMainFrame) {
            hasEnable = !ConfigLoader.matchesHost(host, ConfigLoader.frameVideoRules)
            preload = !hasEnable
        }
        return "$host==$hasEnable==${ConfigLoader.specialVideoHosts.contains(host)}==$preload"
    }

    @JsInterface
    fun getAdblockSelectors(frameUrl: String, useFrameUrl: Boolean): String {
        val tab = tabRef.get() ?: return "[]"
        val pageUrl = if (useFrameUrl) frameUrl else tab.lastKnownUrl ?: frameUrl
        if (HostRules.isDisabled(pageUrl)) return "[]"
        val selectors = N._O_OO(0, frameUrl, pageUrl) as Array<String>
        return JSONArray(selectors.asList()).toString()
    }

    @JsInterface
    fun loginMessage(msg: String) {
        val tab = tabRef.get() ?: return
        AppUtils.appContext().runOnUiThread {
            tab.tabListener?.onLoginMessage(tab, msg)
        }
    }

    @JsInterface
    fun videoPlayRate(): Float {
        return VideoPlayerView.currentPlayRate()
    }

    @JsInterface
    fun canVisitCertificate(token: String?): Boolean {
        val errorInfo = tabRef.get()?.sslErrorInfo ?: return false
        return token == errorInfo.token
    }

    @JsInterface
    fun certVisitOnce(token: String?) {
        val tab = tabRef.get() ?: return
        AppUtils.appContext().runOnUiThread {
            val errorInfo = tab.sslErrorInfo ?: return@runOnUiThread
            val parsed = UrlUtils.toUri(tab.getCurrentUrl())
            if (UrlUtils.isCertificatePage(tab.getCurrentUrl()) && token == errorInfo.token &&
                parsed.getQueryParameter("certificateToken") == token &&
                parsed.getQueryParameter("url") == errorInfo.error.getUrl()
            ) {
                if (tab.webView != null) {
                    val error = errorInfo.error
                    com.torbelix.xwalk.refactor.f_2.e()
                    app.bridge.SslUtil.certCache.put(error.certificate, error)
                }
                tab.webView?.h(null, "location.replace(" + JSONObject.quote(errorInfo.error.getUrl()) + ')')
            }
        }
    }

    @JsInterface
    fun certGoBack() {
        val tab = tabRef.get() ?: return
        AppUtils.appContext().runOnUiThread {
            if (UrlUtils.isCertificatePage(tab.getCurrentUrl())) {
                val webView = tab.webView
                var canGoBack = false
                if (webView != null && webView.a != null) {
                    com.torbelix.xwalk.refactor.f_2.e()
                    val content = webView.a
                    if (!content.f()) {
                        canGoBack = content.r.b()
                    }
                }
                if (canGoBack) {
                    tab.hasHistory = true
                    tab.webView?.l()
                } else {
                    tab.webView?.q(UrlUtils.homePageUrl())
                }
            }
        }
    }

    @JsInterface
    fun allFrameScriptInjected() {
        val tab = tabRef.get() ?: return
        AppUtils.appContext().runOnUiThread {
            BrowserTab.attach(tab.webView)
            val currentUrl = tab.webView?.getUrl()
            if (currentUrl != null && UrlUtils.isBaiduUrl(currentUrl) && ConfigLoader.bannerCloseInfo.length > 0) {
                tab.webView?.h(null, "window.__firefox__.setBaiduBannerCloseInfo('${ConfigLoader.bannerCloseInfo}',${ConfigLoader.hasClickCloseBanner},'${ConfigLoader.bannerCloseParam}')")
            }
            if (currentUrl != null && UrlUtils.isBaiduUrl(currentUrl) && ConfigLoader.showMoreInfo.length > 0) {
                tab.webView?.h(null, "window.__firefox__.setBaiduShowMoreInfo('${ConfigLoader.showMoreInfo}',${ConfigLoader.hasClickShowMore},'${ConfigLoader.showMoreText}','${ConfigLoader.showMoreClass}','${ConfigLoader.showMoreTarget}',${ConfigLoader.nextClickConfirm}, '${ConfigLoader.showMoreExtra}')")
            }
            tab.setPlaybackRate(false)
            tab.setTouchToScroll()
            tab.webView?.h(null, "window.alookDisableReaderMode = ${BrowserPrefs.disableReaderMode}")
            if (!BrowserPrefs.disableReaderMode && BrowserPrefs.forceReaderMode) {
                tab.webView?.h(null, "window.__firefox__.forceReaderMode = true")
            }
            val url = tab.getCurrentUrl()
            if (tab.desktopModeEnabled && UrlUtils.isHttpUrl(url, false) && !UrlUtils.isLocalUrl(url)) {
                // Forces a desktop-width viewport on desktop-mode pages and keeps them zoomable.
                tab.webView?.h(null, """(function () {
    let originalWidth = 0;

    function applyViewport() {
        const head = document.head;
        if (!head) return;
        if (!originalWidth) originalWidth = window.innerWidth;
        if (!originalWidth) {
            window.addEventListener('resize', applyViewport, {once: true});
            return;
        }
        window.removeEventListener('resize', applyViewport);

        const viewports = document.querySelectorAll('meta[name="viewport"]');
        const viewport = viewports[viewports.length - 1] || document.createElement('meta');
        viewport.name = 'viewport';
        const directives = viewport.content.split(/[,;]/).map(directive => directive.trim())
            .filter(directive => directive && !/^(width|initial-scale|minimum-scale|maximum-scale|user-scalable)\s*=/i.test(directive));
        const width = Math.max(1280, originalWidth);
        const scale = visualViewport.width * visualViewport.scale / width;
        directives.unshift('width=' + width, 'initial-scale=' + scale);
        directives.push('user-scalable=1');
        for (const tag of viewports) if (tag !== viewport) tag.remove();
        viewport.content = directives.join(', ');
        head.appendChild(viewport);
    }

    if (document.readyState === 'loading') document.addEventListener('DOMContentLoaded', applyViewport, {once: true});
    else applyViewport();
    if (document.readyState !== 'complete') window.addEventListener('load', applyViewport, {once: true});
})();""")
            }
            tab.setPageZoom(false)
            AppUtils.browserActivity?.updateLayoutOffsets()
            if (HostRules.erudaEnabled) {
                tab.enableEruda(false)
            }
            if (HostRules.vConsoleEnabled) {
                tab.enableVConsole(false)
            }
        }
    }
}
