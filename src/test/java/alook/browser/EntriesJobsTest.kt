package alook.browser

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tabs.TabManager
import tabs.pageServer
import tabs.resetTabs
import tabs.waitUntil

/** Issue 28: entries from other apps. */
@RunWith(RobolectricTestRunner::class)
class EntriesJobsTest {
    @Before
    fun reset() = resetTabs()

    /** What IntentReceiverActivity hands to the main screen for an intent another app sends. */
    private fun received(intent: Intent): Intent {
        val receiver = Robolectric.buildActivity(IntentReceiverActivity::class.java, intent).setup().get()
        val next = shadowOf(receiver).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, next.component?.className)
        return next
    }

    @Test
    fun anotherAppsLinkOpensInATab() {
        val server = pageServer()
        try {
            val url = "http://127.0.0.1:${server.address.port}/Shared"
            firstRun()
            val next = received(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            assertEquals(url, next.getStringExtra("text"))
            Robolectric.buildActivity(BrowserActivity::class.java, next).setup()
            waitUntil { TabManager.currentTab()?.title == "Shared" }
            assertEquals(url, TabManager.currentTab()!!.webView?.url)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun sharedAndSelectedTextOpenTheAddressInIt() {
        // A shared text opens the address in it; a selected text goes to the main screen as searchText.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at http://127.0.0.1:9/x please")
        assertEquals("http://127.0.0.1:9/x", received(send).getStringExtra("text"))
        val server = pageServer()
        try {
            val selected = "http://127.0.0.1:${server.address.port}/Selected"
            val next = received(Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, selected))
            assertEquals(selected, next.getStringExtra("searchText"))
            firstRun()
            Robolectric.buildActivity(BrowserActivity::class.java, next).setup()
            waitUntil { TabManager.currentTab()?.title == "Selected" }
        } finally {
            server.stop(0)
        }
    }
}
