package app.userscript

import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.Screens
import alook.browser.firstRun
import alook.browser.settings.BrowserSettingActivity
import android.widget.EditText
import app.data.PageGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Keeps the answers the program sends back to a script's page (the engine's reply slot), as the page would receive them. */
@Implements(J.N::class)
class PageReplies {
    companion object {
        val seen = java.util.concurrent.CopyOnWriteArrayList<String>()
        @JvmStatic @Implementation
        fun _V_ZIJOO(slot: Int, ok: Boolean, request: Int, content: Long, instance: Any?, text: Any?) { seen += "$instance $request $ok $text" }
    }
}

/** The GM-style requests an installed script's page sends to its tab's callback, other than stored values. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageReplies::class], instrumentedPackages = ["J"])
class UserScriptRequestsJobsTest {
    private val script = "// ==UserScript==\n// @name Local helper\n// @namespace test\n// @version 1.0\n" +
        "// @match http://127.0.0.1/*\n// @grant GM_setClipboard\n// @grant GM_openInTab\n// ==/UserScript==\ndocument.title = 'x';\n"

    private fun install(): String {
        PageReplies.seen.clear()
        paste(openScripts(), script)
        Screens.await("the script stored") { AppUtils.getDefaultRealm().where(PageGroup::class.java).count() == 1L }
        return AppUtils.getDefaultRealm().where(PageGroup::class.java).findFirst()!!.id
    }

    /** GM_setClipboard puts the text on the clipboard; GM_openInTab opens a new tab with the address. */
    @Test
    fun clipboardAndOpenInTab() {
        val uuid = install()
        val tab = tabs.TabManager.currentTab()!!
        fun send(action: String, fields: org.json.JSONObject) = tabs.MessageCallback(tab).onResult(fields.put("instanceID", "i1")
            .put("scriptID", uuid).put("request", 1).put("action", action).toString())
        send("setClipboard", org.json.JSONObject().put("text", "copied by script"))
        val clipboard = AppUtils.getAppContext().getSystemService(android.content.ClipboardManager::class.java)!!
        Screens.await("the clipboard") { clipboard.primaryClip?.getItemAt(0)?.text == "copied by script" }
        // A page that answers: a refused address would soon give way to the error page's.
        val server = Screens.serve(mapOf("/opened" to Pair("text/html", "<title>opened</title>")))
        try {
            val url = "http://127.0.0.1:${server.address.port}/opened"
            val count = tabs.TabManager.tabs.size
            send("openInTab", org.json.JSONObject().put("url", url).put("id", "t1"))
            Screens.await("the new tab") { tabs.TabManager.tabs.size == count + 1 }
            Screens.await("the new tab's address") { tabs.TabManager.tabs.any { (it.webView?.url ?: it.lastKnownUrl) == url } }
        } finally {
            server.stop(0)
        }
    }

    /** GM_notification: with notifications allowed, the script's text is posted as a notification. */
    @Test
    fun notification() {
        val uuid = install()
        shadowOf(AppUtils.getAppContext() as android.app.Application).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        tabs.MessageCallback(tabs.TabManager.currentTab()!!).onResult(org.json.JSONObject().put("instanceID", "i1").put("scriptID", uuid)
            .put("request", 1).put("action", "notification").put("notificationID", "n1")
            .put("details", org.json.JSONObject().put("title", "Hello").put("text", "from the script")).toString())
        val manager = shadowOf(AppUtils.getAppContext().getSystemService(android.app.NotificationManager::class.java))
        Screens.await("the notification") { manager.allNotifications.any { it.extras.getCharSequence("android.text") == "from the script" } }
    }

    /** GM_download of data the page holds: start, one Base64 chunk, end; the file lands in the chosen download folder. */
    @Test
    fun download() {
        val uuid = install()
        val dir = java.io.File(AppUtils.getAppContext().cacheDir, "dl").apply { deleteRecursively() }
        AppUtils.putString2("downloadLocation", dir.path)
        fun send(action: String, request: Int, fields: org.json.JSONObject) =
            assertEquals("true {}", ask(tabs.TabManager.currentTab()!!, uuid, "b", request, action, fields.put("downloadID", "d1")))
        send("download", 1, org.json.JSONObject().put("details", org.json.JSONObject().put("name", "hello.txt").put("bytes", true)))
        send("downloadChunk", 2, org.json.JSONObject().put("data", android.util.Base64.encodeToString("hello file".toByteArray(), 0)))
        send("downloadEnd", 3, org.json.JSONObject())
        Screens.await("the file saved") { java.io.File(dir, "hello.txt").let { it.exists() && it.readText() == "hello file" } && DownloadManager2.entries.isEmpty() }
    }

    /** A request from the script's instance [instance] in [tab]; its answer is awaited. */
    private fun ask(tab: tabs.BrowserTab, uuid: String, instance: String, request: Int, action: String, fields: org.json.JSONObject): String {
        tabs.MessageCallback(tab).onResult(fields.put("instanceID", instance).put("scriptID", uuid).put("request", request).put("action", action).toString())
        var answer: String? = null
        Screens.await("the answer to $action") { answer = PageReplies.seen.firstOrNull { it.startsWith("$instance $request ") }; answer != null }
        return answer!!.substringAfter("$instance $request ")
    }

    /** GM_saveTab keeps the script's object for its tab, GM_getTab and GM_getTabs answer it; GM_closeTab closes the tab GM_openInTab opened. */
    @Test
    fun tabRequests() {
        val uuid = install()
        val tab = tabs.TabManager.currentTab()!!
        val data = org.json.JSONObject().put("k", "v")
        assertEquals("true {}", ask(tab, uuid, "t", 1, "saveTab", org.json.JSONObject().put("data", data)))
        assertEquals("true $data", ask(tab, uuid, "t", 2, "getTab", org.json.JSONObject()))
        assertEquals(true, ask(tab, uuid, "t", 3, "getTabs", org.json.JSONObject()).endsWith("\":$data}"))
        val count = tabs.TabManager.tabs.size
        ask(tab, uuid, "t", 4, "openInTab", org.json.JSONObject().put("url", "http://127.0.0.1:1/opened").put("id", "o1"))
        Screens.await("the new tab") { tabs.TabManager.tabs.size == count + 1 }
        assertEquals("true {}", ask(tab, uuid, "t", 5, "closeTab", org.json.JSONObject().put("id", "o1")))
        Screens.await("the tab closed") { tabs.TabManager.tabs.size == count }
    }

    /** GM_audio: the script mutes its tab and reads the state; the mute ends when the script's instance closes. */
    @Test
    fun audio() {
        val uuid = install()
        val tab = tabs.TabManager.currentTab()!!
        assertEquals("true {}", ask(tab, uuid, "a", 1, "audio", org.json.JSONObject().put("operation", "setMute").put("isMuted", true)))
        assertEquals(true, tab.webView!!.audioMuted)
        assertEquals(true, ask(tab, uuid, "a", 2, "audio", org.json.JSONObject().put("operation", "getState")).startsWith("true {"))
        tabs.MessageCallback(tab).onResult(org.json.JSONObject().put("event", "instanceClosed").put("instanceID", "a").toString())
        assertEquals(false, tab.webView!!.audioMuted)
    }

    /** A script's mute is for its page: the tab's next page is heard again. */
    @Test
    fun audioMuteEndsWithThePage() {
        val uuid = install()
        val tab = tabs.TabManager.currentTab()!!
        ask(tab, uuid, "a", 1, "audio", org.json.JSONObject().put("operation", "setMute").put("isMuted", true))
        val server = Screens.serve(mapOf("/next" to Pair("text/html", "<title>next</title>")))
        try {
            tab.loadUrl("http://127.0.0.1:${server.address.port}/next", false)
            Screens.await("the next page") { tab.webView?.title == "next" }
            assertEquals(false, tab.webView!!.audioMuted)
        } finally {
            server.stop(0)
        }
    }

    /** GM_download of a URL: the file is fetched from the server and saved in the download folder; with saveAs, where the user picks. */
    @Test
    fun downloadUrl() {
        val uuid = install()
        val server = Screens.serve(mapOf("/file.txt" to Pair("text/plain", "served file")))
        try {
            val dir = java.io.File(AppUtils.getAppContext().cacheDir, "dlu").apply { deleteRecursively() }
            AppUtils.putString2("downloadLocation", dir.path)
            val details = org.json.JSONObject().put("name", "file.txt").put("url", "http://127.0.0.1:${server.address.port}/file.txt")
            assertEquals("true {}", ask(tabs.TabManager.currentTab()!!, uuid, "d", 1, "download", org.json.JSONObject().put("downloadID", "u1").put("details", details)))
            Screens.await("the file saved") { java.io.File(dir, "file.txt").let { it.exists() && it.readText() == "served file" } && DownloadManager2.entries.isEmpty() }
            ask(tabs.TabManager.currentTab()!!, uuid, "d", 2, "download", org.json.JSONObject().put("downloadID", "u2").put("details", details.put("saveAs", true)))
            val main = AppUtils.mainActivity!!
            var picker: android.content.Intent? = null
            Screens.await("the location picker") { picker = shadowOf(main).nextStartedActivity; picker?.action == android.content.Intent.ACTION_CREATE_DOCUMENT }
            val picked = java.io.File(dir, "picked.txt")
            shadowOf(main).receiveResult(picker, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(picked)))
            Screens.await("the file at the picked place") { picked.exists() && picked.readText() == "served file" && DownloadManager2.entries.isEmpty() }
        } finally {
            server.stop(0)
        }
    }
}
