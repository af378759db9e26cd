/*
 * Runs in-page translation for one browser tab by exchanging messages with the page's frames.
 * start opens a session with a fresh sessionId and begins every known frame. activateNextFrame
 * then hands ready frames a Request, and processRequest answers it from the in-memory cache or
 * TranslationCache. It sends apply, resolve and finish messages through dispatchToFrame and, while
 * autoTranslate is on, asks TranslationClient for the next batch, whose results are posted back to
 * the main looper. stop and reset cancel network calls, restore begun frames and empty the cache;
 * getStatus summarizes this state.
 */
package app.translate

import J.N
import alook.browser.Globals
import alook.browser.UrlUtils
import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import app.data.siteSettingsFor
import tabs.BrowserTab
import app.notifications.WebsiteScope
import java.util.LinkedHashMap
import java.util.UUID
import okhttp3.Call

class PageTranslator(val tab: BrowserTab, initiallyPinned: Boolean) {
    /**
     * Total characters of all keys plus values in translationCache, kept by cachePut and set back
     * to 0 whenever the cache is cleared.
     */
    var cacheSize = 0
    /**
     * Only changes getStatus: when every request is busy it reports Partial instead of
     * Unavailable; start and stop clear it.
     */
    var partialAvailable = false
    /**
     * While true, activateNextFrame hands out no work and getStatus reports Stopped; start and
     * stop both clear it.
     */
    var stopped = false
    var pendingUrl: String? = null
    /**
     * Never reset, so request ids stay distinct across sessions of this translator.
     */
    var waveCounter = 0
    /**
     * Keyed by frameId; iteration order decides which frame activateNextFrame picks first.
     */
    val frames = LinkedHashMap<String, Frame>()

    // Access-ordered so that the least recently used entry is evicted first.
    val translationCache = LinkedHashMap<String, String>(128, 0.75f, true)
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Gates activation and new network batches; translations already cached are still applied
     * while it is false.
     */
    var autoTranslate = false
    /**
     * reset copies this into sessionStarted, so a pinned tab keeps its session flag across page
     * resets.
     */
    var pinned: Boolean
    var running = false
    var sessionId = ""
    var sessionStarted = false
    /**
     * Read once here; enableTranslation reloads targetLanguage, and both enableTranslation and
     * reloadSiteMode recompute siteMode.
     */
    var targetLanguage: String = TranslationPrefs.getTargetLanguage()
    var siteMode: String = TranslationPrefs.getTranslationMode()

    init {
        pinned = initiallyPinned
    }

    // The names the tab and the page's messages (tabs.WebMessageBridge) use for the state here
    /** The page document the frames belong to; a new one resets the translator. */
    var documentId: String? = null
    var enabled: Boolean get() = pinned; set(value) { pinned = value }
    val active get() = running
    val paused get() = stopped
    val autoStart get() = sessionStarted
    val requestId get() = sessionId
    var applied: Boolean get() = partialAvailable; set(value) { partialAvailable = value }
    fun host() = currentHost()
    fun startFrame(frame: Frame) = beginFrame(frame)
    fun submitWave(request: Request) = processRequest(request)
    fun updateState() = activateNextFrame()
    fun notifyProgress() = refreshUi()

    /**
     * Among begun, live frames without a request, a foreground one wins over a stale one. A frame
     * with neither flag is never picked, so the loop returns early. Example: one frame already
     * working, candidates A (stale) and B (foreground) gives B a request in "foreground" mode; the
     * count reaches 2 and the loop ends.
     */
    fun activateNextFrame() {
        if (!running || stopped || !autoTranslate) return

        // At most two frames are translated at the same time.
        var count = frames.values.count { it.request != null }
        while (count < 2) {
            val candidates = frames.values.filter {
                it.begun && !it.removed && it.request == null
            }
            var frame = candidates.firstOrNull {
                it.foreground
            } ?: candidates.firstOrNull {
                it.stale
            } ?: return

            // Removing and reinserting moves the frame to the end of the map, so other waiting
            // frames come first next time.
            frames.remove(frame.frameId)
            frames[frame.frameId] = frame
            // Read before the flags are cleared below.
            val mode = if (frame.foreground) "foreground" else "background"
            frame.foreground = false
            frame.stale = false
            // Pre-increment makes the first id "wave-1".
            val request = Request("wave-" + ++waveCounter, frame)
            frame.request = request
            count++
            dispatchToFrame(frame, "activate", sessionId, request.requestId, mode, mode)
        }
    }

    /**
     * Returns at once for a begun or removed frame, so calling it twice sends one "begin". The
     * main frame is sent the larger pair of numbers.
     */
    fun beginFrame(frame: Frame) {
        if (frame.begun || frame.removed) return

        frame.begun = true
        frame.foreground = false
        frame.stale = false
        dispatchToFrame(
            frame, "begin", sessionId, sessionId, frame.mainFrame,
            if (frame.mainFrame) 1_000_000 else 64_000,
            if (frame.mainFrame) 750_000 else 48_000,
            JSONObject().put("mode", siteMode).put("targetIdentifier", targetLanguage)
        )
    }

    /**
     * Replacing an existing key adds only the change in value length; a new key adds both lengths.
     * Example: new "ab"→"xyz" adds 5, then "ab"→"x" adds -2, leaving 3.
     */
    fun cachePut(source: String, target: String) {
        val previous = translationCache.put(source, target)
        val delta = previous?.let { target.length - it.length } ?: (source.length + target.length)
        cacheSize += delta
        // Evict the oldest entries once the cache holds more than 2,000,000 characters.
        while (cacheSize > 2_000_000 && translationCache.isNotEmpty()) {
            // With access ordering, the first entry is the one read or written longest ago.
            val first = translationCache.entries.iterator().next()
            cacheSize -= first.key.length + first.value.length
            translationCache.remove(first.key)
        }
    }

    /**
     * A null web view or URL gives a null scheme and a null settings result, so the check yields
     * false.
     */
    fun canTranslate() = listOf("http", "https")
        .contains(tab.webView?.lastCommittedUrl?.let { UrlUtils.parseUri(it).scheme }) &&
            tab.webView?.settings?.let { settings ->
                synchronized(settings.a) { settings.mJavaScriptEnabled }
            } == true

    /**
     * An absent URL is parsed as an empty string; the result is null whenever parseUrl returns
     * null.
     */
    fun currentHost() = WebsiteScope.WebsiteScopeFactory.parseUrl(tab.webView?.lastCommittedUrl ?: "")?.siteKey

    /**
     * Frames stay registered and keep their flags; only their requests and any calls in flight are
     * dropped.
     */
    fun detachFrames() {
        frames.values.forEach {
            it.request?.job?.let { job -> (job as Call).cancel() }
            it.request = null
        }
    }

    /**
     * The arguments are sent as one JSON array string, e.g. ("s", 3, true) becomes ["s",3,true].
     * Nothing is sent when the tab has no web view or the checks below fail.
     */
    fun dispatchToFrame(frame: Frame, name: String, vararg args: Any?) {
        val webView = tab.webView ?: return
        val frameId = frame.frameId
        val payload = JSONArray(args.toList()).toString()
        if (webView.a != null) {
            com.torbelix.xwalk.refactor.f_2.e()
            val content = webView.a
            if (!content.f()) {
                common.NativeCheck.ensureReady()
                N._V_JOOO(
                    0,
                    content.w,
                    frameId,
                    name,
                    payload
                )
            }
        }
    }

    /**
     * Passing false never unpins; it starts a session for this page only. The site override, when
     * present, wins over the global mode, and start(false) discards cached translations.
     */
    fun enableTranslation(enabled: Boolean) {
        if (!canTranslate()) return

        if (enabled) pinned = true
        sessionStarted = true
        targetLanguage = TranslationPrefs.getTargetLanguage()
        val host = currentHost()
        siteMode = host?.let { h ->
            siteSettingsFor(h).overrideFor("translation.siteMode")
        } ?: TranslationPrefs.getTranslationMode()
        start(false)
    }

    /**
     * Checks run in order. Example: one busy and one idle request gives Working; only busy
     * requests give Partial or Unavailable; no requests at all gives Ready.
     */
    fun getStatus(): Status {
        if (!running) return Status.Off
        if (stopped) return Status.Stopped
        val requests = frames.values.mapNotNull { it.request }
        return when {
            requests.any { !it.busy } -> Status.Working
            requests.isNotEmpty() && requests.all { it.busy } -> if (partialAvailable) Status.Partial else Status.Unavailable
            else -> Status.Ready
        }
    }

    fun processRequest(request: Request) {
        // Ignores requests the frame has moved past, ones already finished or marked busy, and
        // ones with a call in flight.
        if (!running || request.frame.request !== request || request.busy || request.finished || request.job != null) return
        val segments = request.segments ?: return
        val pending = segments.filterNot { it.done }
        for (text in pending.flatMap { it.sourceTexts }.distinct()) {
            if (!translationCache.containsKey(text)) {
                val host = currentHost()
                // The persistent cache is skipped for an unknown host, empty text or text over
                // maxTextLength.
                val cached = if (host.isNullOrEmpty() || text.isEmpty() || text.length > TranslationCache.maxTextLength) {
                    null
                } else {
                    TranslationCache.cache[TranslationCache.CacheKey(host, targetLanguage, text)]
                }
                if (cached != null) cachePut(text, cached)
            }
        }

        // A segment is applied only when every one of its parts is cached.
        val translated = segments.filter { seg -> !seg.done && seg.sourceTexts.all { translationCache.containsKey(it) } }
        if (translated.isNotEmpty()) {
            val applies = JSONArray()
            val resolves = JSONArray()
            translated.forEach { seg ->
                val text = seg.sourceTexts.joinToString("") { translationCache.getValue(it) }
                if (seg.structured && !TranslationTextUtils.isPlaceholdersPreserved(seg.sourceTexts.joinToString(""), text, true)) {
                    resolves.put(JSONObject().put("ref", seg.payload).put("reason", "structureFailure"))
                } else {
                    applies.put(JSONObject().put("ref", seg.payload).put("text", text))
                }
                // Marked done even after a structure failure, so that segment is never retried in
                // this request.
                seg.done = true
            }
            if (applies.length() > 0) {
                dispatchToFrame(request.frame, "apply", sessionId, request.requestId, ++request.sequence, applies)
            }
            if (resolves.length() > 0) {
                dispatchToFrame(request.frame, "resolve", sessionId, request.requestId, ++request.sequence, resolves)
            }
        }

        // "finish" reuses the last sequence number rather than taking a new one.
        if (segments.all { it.done }) {
            request.finished = true
            dispatchToFrame(request.frame, "finish", sessionId, request.requestId, request.sequence)
            refreshUi()
            return
        }

        if (!autoTranslate) return

        // One batch holds at most 24 texts and 6,000 characters, unless its first text alone is
        // longer.
        val unique = ArrayList<String>()
        var size = 0
        for (text in segments.filterNot { it.done }.flatMap { it.sourceTexts }.distinct()) {
            if (!translationCache.containsKey(text)) {
                // Example: lengths 4000 then 2500 stop after the first (6500 > 6000); a lone
                // 7000-character text is still sent, since unique is empty.
                if ((unique.isNotEmpty() && size + text.length > 6_000) || unique.size >= 24) break
                unique.add(text)
                size += text.length
            }
        }
        // Captured so the posted task carries the session that was current when the batch was
        // sent.
        val session = sessionId
        val structuredTexts = segments.filter { it.structured }.flatMap { it.sourceTexts }.toHashSet()
        request.job = TranslationClient.translate(targetLanguage, unique) { translations, _ ->
            mainHandler.post(CacheTranslationTask(session, this, request, translations, unique, structuredTexts))
        }
        refreshUi()
    }

    fun refreshUi() {
        Globals.mainActivity?.invalidateHeader(tab)
    }

    fun reloadSiteMode() {
        val mode = currentHost()?.let { host ->
            siteSettingsFor(host).overrideFor("translation.siteMode") ?: TranslationPrefs.getTranslationMode()
        } ?: TranslationPrefs.getTranslationMode()
        if (mode != siteMode) {
            siteMode = mode
            if (running) start(true) else refreshUi()
        } else {
            refreshUi()
        }
    }

    fun reset() {
        stop()
        frames.clear()
        pendingUrl = null
        sessionStarted = pinned
        refreshUi()
    }

    /**
     * Renamed for the JVM because the var autoTranslate already generates a setter with this
     * signature.
     */
    @JvmName("applyAutoTranslate")
    fun setAutoTranslate(enabled: Boolean) {
        autoTranslate = enabled
        if (enabled) {
            // Resumes requests that may now fetch their missing texts over the network.
            frames.values.mapNotNull { it.request }.filterNot { it.busy }.forEach(::processRequest)
            activateNextFrame()
        }
    }

    /**
     * Pass true to keep cached translations, as reloadSiteMode does.
     */
    fun start(keepCache: Boolean) {
        detachFrames()
        frames.values.filter { it.begun }.forEach { dispatchToFrame(it, "restore") }
        if (!keepCache) {
            translationCache.clear()
            cacheSize = 0
        }
        sessionId = UUID.randomUUID().toString()
        partialAvailable = false
        stopped = false
        running = true
        // begun must be cleared first, or beginFrame would return without sending; removed frames
        // are still skipped.
        frames.values.forEach { it.begun = false; beginFrame(it) }
        refreshUi()
    }

    /**
     * Unlike start, frames are left un-begun and the cache is always emptied.
     */
    fun stop() {
        detachFrames()
        frames.values.filter { it.begun }.forEach {
            dispatchToFrame(it, "restore")
            it.begun = false
        }
        running = false
        stopped = false
        partialAvailable = false
        translationCache.clear()
        cacheSize = 0
    }

    enum class Status { Off, Ready, Working, Stopped, Partial, Unavailable }

    /**
     * begun means "begin" was sent this session; removed frames are never begun or activated;
     * foreground and stale mark a frame as ready for activation.
     */
    class Frame(val frameId: String, val mainFrame: Boolean) {
        var foreground = false
        var stale = false
        var removed = false
        var begun = false
        var request: Request? = null
        val isMainFrame get() = mainFrame
        val currentRequest get() = request
        var wave: Request? get() = request; set(value) { request = value }
        var frozen: Boolean get() = removed; set(value) { removed = value }
        var working: Boolean get() = begun; set(value) { begun = value }
        var foregroundReady: Boolean get() = foreground; set(value) { foreground = value }
        var backgroundReady: Boolean get() = stale; set(value) { stale = value }
    }

    /**
     * sequence counts the apply and resolve messages sent for this request; job holds the call in
     * flight, if any.
     */
    class Request(val requestId: String, val frame: Frame) {
        var segments: List<Segment>? = null
        var sequence = 0
        var busy = false
        var finished = false
        var job: Call? = null
        val id get() = requestId
        val state get() = frame
    }

    /**
     * payload is echoed back to the page as "ref"; a structured segment must keep its placeholders
     * or it is resolved as a failure.
     */
    class Segment(val payload: JSONObject, sourceTexts: ArrayList<String>, val structured: Boolean) {
        val sourceTexts: List<String> = sourceTexts
        var done = false
    }
}
