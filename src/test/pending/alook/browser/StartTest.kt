package alook.browser

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tabs.TabManager
import java.net.InetSocketAddress

/** The start: the app from its manifest, the launcher into the main screen, a link opened in a tab. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherOpensMainScreenAndLinkLoadsInTab() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val body = "<html><head><title>Local page</title></head><body>hi</body></html>".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            val url = "http://127.0.0.1:${server.address.port}/page"
            val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
            val next = shadowOf(launcher).nextStartedActivity
            assertEquals(BrowserActivity::class.java.name, next.component?.className)
            val main: BrowserActivity = Robolectric.buildActivity(BrowserActivity::class.java, next.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url))).setup().get()
            // The engine starts on its own thread and calls back to the main screen.
            val until = System.currentTimeMillis() + 10_000
            while (TabManager.currentTab()?.webView?.url != url && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            assertTrue(AppUtils.appStarted)
            assertEquals(url, TabManager.currentTab()?.webView?.url)
        } finally {
            server.stop(0)
        }
    }
}
