/*
 * Starts the native engine in setUp through NativeInitializer, then serves two small HTML pages
 * from a local HttpServer and checks what the clients attached in newView hear. The e_2 subclass
 * and the ContentsClientDefaults subclass append one string per callback to events, and the status
 * override also sets stopped, which loadAndWait polls for while draining the main looper.
 * Assertions compare events with an exact sequence and then read the view's url and title.
 */
package com.torbelix.xwalk.refactor

import android.app.Activity
import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.bridge.ContentsClientDefaults
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import startup.NativeInitializer
import java.net.InetSocketAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebViewLoadTest {
    private lateinit var server: HttpServer
    private val events = mutableListOf<String>()
    /**
     * Null while a load is pending; the status callback sets it, which ends loadAndWait's polling.
     */
    private var stopped: e_2.c_2? = null

    @Before
    fun startEngineAndServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // "&amp;" in the first title checks that the reported title is entity-decoded, giving
        // "First & page".
        for ((path, title) in listOf("/first" to "First &amp; page", "/second" to "Second")) {
            server.createContext(path) { exchange ->
                val body = "<html><head><title>$title</title></head><body>text</body></html>".toByteArray()
                exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
                exchange.sendResponseHeaders(200, body.size.toLong())
                // use closes the response body, which ends the exchange.
                exchange.responseBody.use { it.write(body) }
            }
        }
        server.start()
        var started = false
        val listener = object : NativeInitializer.Listener {
            override fun initServices() {
                started = true
            }
        }
        val app = RuntimeEnvironment.getApplication()
        val thread = NativeInitializer.InitThread(NativeInitializer(listener, app).listener)
        thread.start()
        // Waits at most five seconds; if the callback has not arrived by then, the assertion below
        // fails.
        thread.join(5000)
        // Callbacks posted to the main looper run only when it is idled, so this has to come
        // before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the engine's start calls initServices back", started)
    }

    @After
    fun stopServer() {
        server.stop(0)
    }

    private fun newView(): f_2 {
        // The view is built with an activity context and attached as the activity's content view.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = f_2(activity)
        activity.setContentView(view)
        view.setUIClient(object : e_2(view) {
            override fun d(view: f_2, url: String?) {
                events += "start $url"
            }

            override fun f(view: f_2, title: String?) {
                events += "title $title"
            }

            override fun o(view: f_2, url: String?, status: e_2.c_2) {
                events += "stop $url $status"
                stopped = status
            }
        })
        view.setResourceClient(object : ContentsClientDefaults() {
            override fun onPageProgress(xWalkWebView: f_2, progress: Int) {
                // Only 100 is recorded, so the list is the same however many intermediate values
                // arrive.
                if (progress == 100) events += "progress 100"
            }

            override fun onLoadError(errorCode: Int, description: String?, failingUrl: String?) {
                events += "error $errorCode $failingUrl"
            }
        })
        return view
    }

    /**
     * stopped is cleared first so a status from an earlier load cannot end this wait. After ten
     * seconds with no status it returns anyway and leaves the asserts to fail.
     */
    private fun loadAndWait(load: () -> Unit) {
        stopped = null
        load()
        val deadline = System.currentTimeMillis() + 10000
        while (stopped == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun loadReportsStartTitleProgressAndFinishThroughTheClients() {
        val view = newView()
        val url = "http://127.0.0.1:${server.address.port}/first"
        loadAndWait { view.q(url) }
        // One load gives, in order: start, the decoded title, progress 100, then stop with
        // FINISHED.
        assertEquals(listOf("start $url", "title First & page", "progress 100", "stop $url FINISHED"), events)
        assertEquals(url, view.url)
        assertEquals("First & page", view.title)
    }

    @Test
    fun aScriptResultReachesTheCallback() {
        val view = newView()
        var result: String? = null
        view.h({ result = it }, "document.title")
        shadowOf(Looper.getMainLooper()).idle()
        // The result arrives as the string "null", not a Kotlin null, once the main looper is
        // idled.
        assertEquals("null", result)
    }

    @Test
    fun historyGoesBackAndARefusedConnectionFails() {
        val view = newView()
        val base = "http://127.0.0.1:${server.address.port}"
        loadAndWait { view.q("$base/first") }
        loadAndWait { view.q("$base/second") }
        assertTrue(view.canGoBack())
        loadAndWait { view.l() }
        assertEquals("$base/first", view.url)
        assertTrue(view.c())

        // Binding to port 0 and closing the socket right away yields a port nothing listens on, so
        // the load below is refused.
        val closedPort = ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        val refused = "http://127.0.0.1:$closedPort/"
        events.clear()
        loadAndWait { view.q(refused) }
        assertEquals(e_2.c_2.FAILED, stopped)
        // The client gets the WebView code (WebViewClient.ERROR_CONNECT) for the engine's net::ERR_CONNECTION_REFUSED.
        assertTrue(events.toString(), events.contains("error -6 $refused"))
    }
}
