/*
 * Routes requests from injected userscripts to native browser features and sends events back into
 * their pages. handleRequest answers only for instance ids still present in instances, switches on
 * the request's action field and replies through the ReplyReference, either at once or by handing
 * the reply to a worker task or permission callback. Later results, such as audio changes and
 * closed notifications, reach the page through dispatchEvent. State lives in shared maps keyed by
 * instance id or by "instanceId:notificationId", and cleanupInstance clears each of these for an
 * instance and aborts its downloads.
 */
package app.userscript

import alook.browser.AppUtils
import alook.browser.UrlUtils
import alook.browser.UserAgentHolder
import android.os.Handler
import android.os.Looper
import app.action.AsyncExecutor
import app.notifications.SitePermission
import app.notifications.WebsiteNotificationManager
import app.notifications.WebsitePermissionManager
import J.N
import nativecalls.NativeCallGuard
import org.json.JSONObject
import tabs.BrowserTab
import tabs.TabManager
import java.util.HashMap
import java.util.HashSet
import java.util.WeakHashMap

/**
 * Bridge native operations used by injected userscripts.
 */
object UserScriptBridge {
    /** A script running in a tab. */
    data class Instance(val tab: BrowserTab, val script: String, val privateMode: Boolean)

    /** Instance id -> registered script instance. */
    @JvmField
    val instances = HashMap<String, Instance>()
    /** Saved script data per tab and script id. */
    val tabData = WeakHashMap<BrowserTab, MutableMap<String, JSONObject>>()
    /** Audio state listener ids per instance id. */
    val audioListeners = HashMap<String, MutableSet<String>>()
    /** Notification tags by instance id and userscript notification id. */
    val notificationTags = HashMap<String, MutableMap<String, String>>()
    /**
     * Keyed "instanceId:notificationId"; closeNotification moves an entry into
     * clickedNotifications only when the notification was clicked.
     */
    val notificationUrls = HashMap<String, String>()
    /**
     * Consumed once by the notificationRespond action, which opens the script's target URL only if
     * this entry exists.
     */
    val clickedNotifications = HashMap<String, String>()
    /**
     * Runnables posted on mainHandler under "instanceId:notificationId"; closeNotification removes
     * and cancels them.
     */
    val notificationTimeouts = HashMap<String, Runnable>()
    val mainHandler = Handler(Looper.getMainLooper())
    /** Stable numeric aliases returned by getTabs. */
    val tabIds = WeakHashMap<BrowserTab, Int>()
    /** Last audio state sent for each tab. */
    val lastAudioState = WeakHashMap<BrowserTab, String>()
    /**
     * Instance id, then the script's own tab id from openInTab, then the tab that was opened, so
     * closeTab can find it again.
     */
    val openedTabs = HashMap<String, MutableMap<String, BrowserTab>>()

    /**
     * Sends the tab's audio state to the registered listeners when it has changed.
     */
    @JvmStatic
    fun broadcastAudioState(tab: BrowserTab) {
        /**
         * The state object is kept for the event, and its string form is used for change
         * detection.
         */
        val state = tab.getWebViewState()
        val stateText = state.toString()
        /**
         * put returns the previous text, so an identical state stops here. The first call for a
         * tab returns null and always broadcasts.
         */
        if (lastAudioState.put(tab, stateText) == stateText) return
        /**
         * Loops over a copy of the outer map. Only listeners whose instance is still registered
         * and runs in this same tab get the event.
         */
        audioListeners.toMap().forEach { (instanceId, listeners) ->
            val instance = instances[instanceId] ?: return@forEach
            if (instance.tab !== tab) return@forEach
            listeners.forEach { listenerId ->
                dispatchEvent(tab, instanceId, JSONObject().put("type", "audio").put("listenerID", listenerId).put("state", state))
            }
        }
    }

    /**
     * Removes a script instance and releases its listeners, notifications, downloads and mute state.
     */
    @JvmStatic
    fun cleanupInstance(id: String) {
        // Removed first, so closeNotification below finds no instance and sends no notification
        // event to the closing script.
        val removed = instances.remove(id)
        openedTabs.remove(id)
        audioListeners.remove(id)
        // Keys are copied first because closeNotification removes from this same inner map and may
        // drop the map itself.
        notificationTags[id]?.keys?.toList()?.forEach { closeNotification(id, it, false) }
        // filter builds the list before any abort runs.
        DownloadManager2.entries.values.filter { it.channelId == id }.forEach(DownloadManager2::abort)
        // The trailing colon stops a prefix match on a longer id: for id "a", the key "a:1" is
        // removed but "ab:1" is kept.
        notificationUrls.keys.removeAll { it.startsWith("$id:") }
        clickedNotifications.keys.removeAll { it.startsWith("$id:") }
        removed?.let { instance ->
            val tab = instance.tab
            // Mute is cleared only when no other instance of the same script remains in this tab.
            if (instances.values.none { it.tab === tab && it.script == instance.script }) {
                tab.blockedHosts.remove(instance.script)
                tab.updateAudioMute()
            }
        }
    }

    /**
     * Handles a request sent by a userscript instance.
     */
    fun handleRequest(tab: BrowserTab, scriptId: String, instanceId: String, request: JSONObject, reply: ReplyReference) {
        // Any action not listed below, or an unknown audio operation, falls through the when
        // without a reply.
        if (!instances.containsKey(instanceId)) return reply.respond(false, "Script instance is closed")
        when (request.getString("action")) {
            "getTab" -> {
                // getOrPut stores the empty object, so a first read creates the entry that getTabs
                // later reports.
                val data = tabData.getOrPut(tab) { HashMap() }.getOrPut(scriptId) { JSONObject() }
                reply.respond(true, data.toString())
            }
            "saveTab" -> {
                // Replaces the whole saved object for this script; nothing is merged.
                tabData.getOrPut(tab) { HashMap() }[scriptId] = request.getJSONObject("data")
                reply.respond(true, "{}")
            }
            "getTabs" -> {
                val result = JSONObject()
                tabData.forEach { (ownerTab, values) ->
                    if (ownerTab.privateMode == tab.privateMode && values.containsKey(scriptId)) {
                        // Aliases come from ++idCounter on first use, so the first tab listed gets
                        // "1". Only tabs with the same private mode that hold data for this script
                        // are included.
                        result.put(tabIds.getOrPut(ownerTab) { ++idCounter }.toString(), values[scriptId])
                    }
                }
                reply.respond(true, result.toString())
            }
            "audio" -> when (request.getString("operation")) {
                "getState" -> reply.respond(true, tab.getWebViewState().toString())
                "addStateChangeListener" -> {
                    // Records the current state so broadcastAudioState only fires on a later
                    // change.
                    lastAudioState[tab] = tab.getWebViewState().toString()
                    audioListeners.getOrPut(instanceId) { HashSet() }.add(request.getString("listenerID"))
                    reply.respond(true, "{}")
                }
                "removeStateChangeListener" -> {
                    audioListeners[instanceId]?.remove(request.getString("listenerID"))
                    reply.respond(true, "{}")
                }
                "setMute" -> {
                    // Mute is tracked per script id in the tab's blockedHosts, and updateAudioMute
                    // applies it.
                    if (request.getBoolean("isMuted")) tab.blockedHosts.add(scriptId) else tab.blockedHosts.remove(scriptId)
                    tab.updateAudioMute()
                    reply.respond(true, "{}")
                }
            }
            "removeNotification" -> {
                closeNotification(instanceId, request.getString("notificationID"), false)
                reply.respond(true, "{}")
            }
            "openInTab" -> {
                val options = request.optJSONObject("options") ?: JSONObject()
                // An explicit incognito option overrides the requesting tab's private mode.
                val privateMode = if (options.has("incognito")) options.getBoolean("incognito") else tab.privateMode
                val url = request.getString("url")
                // Any other scheme makes require throw IllegalArgumentException out of
                // handleRequest, so no reply is sent here.
                require(url.startsWith("https://") || url.startsWith("http://"))
                val mainActivity = AppUtils.mainActivity
                // active defaults to false. A null main activity leaves opened null and produces
                // an error reply.
                val opened = mainActivity?.createTab(tab, url, privateMode, options.optBoolean("active", false))
                if (opened == null) {
                    reply.respond(false, "浏览器页面已关闭")
                } else {
                    openedTabs.getOrPut(instanceId) { HashMap() }[request.getString("id")] = opened
                    reply.respond(true, "{}")
                }
            }
            "closeTab" -> {
                // An unknown id, or a tab no longer in TabManager.tabs, is skipped, and the reply
                // is still success.
                openedTabs[instanceId]?.get(request.getString("id"))?.let { openedTab ->
                    if (TabManager.tabs.contains(openedTab)) TabManager.closeTab(openedTab, true, false)
                }
                reply.respond(true, "{}")
            }
            "notification" -> {
                val details = request.getJSONObject("details")
                val scriptNotificationId = request.getString("notificationID")
                val rawTag = details.optString("tag")
                // Without a tag, the key is unique to the instance, e.g. "i1:n1". With tag "x" in
                // a private tab it becomes "private:x", giving notificationTag
                // "userscript:s1:private:x" for script s1.
                val tag = if (rawTag.isEmpty()) "$instanceId:$scriptNotificationId" else (if (tab.privateMode) "private:" else "normal:") + rawTag
                val notificationTag = "userscript:$scriptId:$tag"
                val activity = AppUtils.mainActivity ?: return reply.respond(false, "浏览器页面已关闭")
                if (details.optBoolean("highlight")) TabManager.selectTab(tab)
                val text = details.optString("text")
                // Empty text shows nothing: the request succeeds and an unclicked notification
                // event is dispatched at once.
                if (text.isEmpty()) {
                    reply.respond(true, "{}")
                    dispatchEvent(tab, instanceId, JSONObject().put("type", "notification").put("notificationID", scriptNotificationId).put("clicked", false))
                    return
                }
                val prefs = activity.permissionManager
                // The notification is queued behind a Notifications permission request for this
                // script id, and NotificationSender carries the reply and details to finish it.
                prefs.pendingRequests.add(WebsitePermissionManager.PermissionRequest(null, null, scriptId, listOf(SitePermission.Notifications), NotificationSender(instanceId, reply, details, notificationTag, request, tab, scriptNotificationId)))
                prefs.processQueue()
            }
            "notificationRespond" -> {
                val clickKey = "$instanceId:${request.getString("notificationID")}"
                val url = clickedNotifications.remove(clickKey)
                val targetUrl = request.optString("url")
                // Opens an active tab only when the notification was clicked and the URL is http
                // or https; the click entry is consumed either way.
                if (url != null && (targetUrl.startsWith("https://") || targetUrl.startsWith("http://"))) AppUtils.mainActivity?.createTab(tab, targetUrl, tab.privateMode, true)
                reply.respond(true, "{}")
            }
            "download", "downloadChunk", "downloadEnd", "abortDownload" -> {
                val debugId = request.getString("downloadID")
                val downloadId = DownloadManager2.downloadKey(instanceId, debugId)
                when (request.getString("action")) {
                    "download" -> {
                        val details = request.getJSONObject("details")
                        val fileName = UrlUtils.sanitizeFileName(details.getString("name"))
                        // Rejected examples: a name that sanitizes to empty or to "..", a negative
                        // timeout, or a conflictAction outside the three values. A missing
                        // conflictAction counts as "uniquify".
                        if (fileName.isEmpty() || fileName.all { it == '.' } || details.optLong("timeout") < 0 || details.optString("conflictAction", "uniquify") !in setOf("uniquify", "overwrite", "prompt")) return reply.respond(false, "Invalid download options")
                        val settings = tab.webView?.settings
                        // Falls back to UserAgentHolder, then to a fixed user-agent string, when
                        // the tab has no WebView settings.
                        val userAgent = settings?.let { synchronized(it.a) { it.userAgent } } ?: UserAgentHolder.userAgent ?: "Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/131.0.6778.200 Mobile Safari/537.36"
                        // The task runs on the download executor and is given the reply, so the
                        // answer comes from that task.
                        DownloadManager2.executor.execute(ScriptDownloadTask(tab, instanceId, debugId, details, fileName, userAgent, downloadId, reply))
                    }
                    "downloadChunk" -> {
                        val entry = DownloadManager2.entries[downloadId] ?: return reply.respond(false, "Download is no longer active")
                        val data = request.getString("data")
                        // Chunks over 400,000 characters are refused before any work is queued.
                        if (data.length > 400_000) return reply.respond(false, "Download chunk is too large")
                        DownloadManager2.executor.execute(DownloadChunkWriter(entry, data, reply))
                    }
                    "downloadEnd" -> {
                        val entry = DownloadManager2.entries[downloadId] ?: return reply.respond(false, "Download is no longer active")
                        // Starting the download is posted to the UI thread, and the request is
                        // answered right away.
                        AsyncExecutor.runOnUiThread(AppUtils.getAppContext(), DownloadStartAction(entry))
                        reply.respond(true, "{}")
                    }
                    "abortDownload" -> {
                        // Aborting an unknown or finished download still reports success.
                        DownloadManager2.entries[downloadId]?.let(DownloadManager2::abort)
                        reply.respond(true, "{}")
                    }
                }
            }
        }
    }

    /**
     * Sends an event to a script instance in the tab's page.
     */
    fun dispatchEvent(tab: BrowserTab, instance: String, obj: JSONObject) {
        // This changes the caller's object before sending.
        obj.put("dispatch", "extra")
        // Without a WebView the event is silently dropped.
        val webView = tab.webView ?: return
        val message = obj.toString()
        // The event is sent only when both webView.p() and content.f() return false;
        // NativeCallGuard.check() runs before the native call.
        if (!webView.p()) {
            val content = webView.a
            if (!content.f()) {
                NativeCallGuard.check()
                N._V_JOO(1, content.w, instance, message)
            }
        }
    }

    /**
     * Closes a notification and tells the script instance whether it was clicked.
     */
    @JvmStatic
    fun closeNotification(instanceId: String, notificationId: String, clicked: Boolean) {
        // An unknown or already closed notification returns here with no event.
        val tag = notificationTags[instanceId]?.remove(notificationId) ?: return
        // Drops the inner map once it is empty.
        if (notificationTags[instanceId]?.isEmpty() == true) notificationTags.remove(instanceId)
        // Cancels the pending timeout so it cannot fire for a closed notification.
        notificationTimeouts.remove("$instanceId:$notificationId")?.let(mainHandler::removeCallbacks)
        WebsiteNotificationManager.c(tag)
        val url = notificationUrls.remove("$instanceId:$notificationId")
        if (clicked && url != null) clickedNotifications["$instanceId:$notificationId"] = url
        // The event is only sent if the instance is still registered.
        instances[instanceId]?.let { instance -> dispatchEvent(instance.tab, instanceId, JSONObject().put("type", "notification").put("notificationID", notificationId).put("clicked", clicked)) }
    }

    /**
     * Only ever incremented, and each alias is cached in tabIds per tab.
     */
    var idCounter = 0

    // Other names callers use for the registry and the notification steps.
    val entries get() = instances

    /**
     * Same as closeNotification, including the clicked flag.
     */
    fun updateNotification(instanceId: String, notificationId: String, clicked: Boolean) = closeNotification(instanceId, notificationId, clicked)

    // The Tab API under the names BrowserTab calls when a tab closes or its audio changes.
    @JvmStatic fun sendEvent(tab: BrowserTab, instance: String, event: JSONObject) = dispatchEvent(tab, instance, event)
    /**
     * Goes through the full cleanupInstance teardown.
     */
    @JvmStatic fun removeInstance(id: String) = cleanupInstance(id)
    /**
     * Fires audio listeners only when the tab's state text has changed.
     */
    @JvmStatic fun onTabUpdated(tab: BrowserTab) = broadcastAudioState(tab)
    /** A tab's page address, the tabs waiting to open and those open through the Tab API. */
    val tabPageUrls = WeakHashMap<BrowserTab, String>()
    val pendingTabs = HashSet<BrowserTab>()
    val activeTabs = HashSet<BrowserTab>()
}
