package alook.browser

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Insets
import android.view.WindowInsets
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.settings.RunAtRow
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tabs.TabManager
import java.net.InetSocketAddress

/** The first run: the launcher shows the home-style choice; the user takes the classic style (or the [modern] one), OK, then OK on the hint. */
fun firstRun(modern: Boolean = false): Intent {
    val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    val list = launcher.homeStyleFragment!!.getRecyclerView()
    for (row in if (modern) 0..2 step 2 else 1..2) {
        (list.findViewHolderForAdapterPosition(row) as RunAtRow).rowView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(modern, AppUtils.getDefaultPrefs().getBoolean("isNewLayout", true))
    return shadowOf(launcher).nextStartedActivity
}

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
            val next = firstRun()
            assertEquals(BrowserActivity::class.java.name, next.component?.className)
            val main: BrowserActivity = Robolectric.buildActivity(BrowserActivity::class.java, next.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url))).setup().get()
            // The engine starts on its own thread and calls back to the main screen.
            val until = System.currentTimeMillis() + 10_000
            while (TabManager.currentTab()?.title != "Local page" && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            assertTrue(AppUtils.appStarted)
            // Start, url, title and finish come back through TabContentsClient and PageClient.
            val tab = TabManager.currentTab()!!
            assertEquals(url, tab.webView?.url)
            assertEquals("Local page", tab.title)
            assertFalse(tab.isLoading)
            assertEquals("Local page", main.titleTextView.text.toString())
            // The title is 14.5 sp on a phone (TitleTextSize).
            assertEquals(14.5f, main.titleTextView.textSize / main.resources.displayMetrics.scaledDensity, 0.01f)
        } finally {
            server.stop(0)
        }
    }

    /**
     * The engine's memory-pressure watch as the start sets it up: under pressure that asks for a
     * delayed check while the screen is visible, a system trim arms it; the check re-arms itself
     * while the pressure lasts and stops once it is gone.
     */
    @Test
    fun memoryPressureCheckRearmsWhileThePressureLasts() {
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()
        val watch = com.torbelix.xwalk.refactor.XWalkMemoryPressureManager.instance
        val rearmed = { org.chromium.base.ThreadUtils.getUiThreadHandler().hasCallbacks(watch.delayedCheck) }
        try {
            J.Engine.memoryPressure = 1 or 4
            main.application.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE)
            assertTrue(watch.checkScheduled && rearmed())
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
            assertTrue(watch.checkScheduled && rearmed())
            J.Engine.memoryPressure = 0
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
            assertFalse(watch.checkScheduled || rearmed())
        } finally {
            J.Engine.memoryPressure = 0
        }
    }

    /** The main screen draws under the system bars: its covers take the bars' heights from the window's insets (WindowInsetsListener). */
    @Test
    fun theBarCoversTakeTheSystemBarsHeights() {
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()
        main.window.decorView.dispatchApplyWindowInsets(WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 63, 0, 126)).build())
        assertEquals(63, main.statusBarCover!!.layoutParams.height)
        assertEquals(126, main.navigationBarCover!!.layoutParams.height)
        assertEquals(main.statusBarCover, (main.titleTextView.parent as android.view.ViewGroup).getChildAt(0))
    }
}
