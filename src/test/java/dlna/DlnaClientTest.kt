/*
 * Runs DLNA casting against a StandInRenderer in the same process, with discovery pointed at its
 * SSDP port through a preference. Two tests go through the app's UI: the player's cast button
 * opens the "dlna" sheet, a device is found and Send is tapped, and the renderer's state then
 * shows what it was told to play. The third test calls DlnaClient and DiscoveryRunnable directly.
 * waitFor polls the main looper, and findText finds buttons by their visible text; the renderer
 * and client are closed after each test.
 */
package dlna

import actions.FolderSiteManager
import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.files.activity.FileActivity
import alook.browser.firstRun
import android.content.Intent
import java.io.File
import java.net.URI
import java.net.URL
import alook.browser.video.openPage
import alook.browser.video.pageServer
import alook.browser.video.pageStartsVideo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import renderer.StandInRenderer

@RunWith(RobolectricTestRunner::class)
class DlnaClientTest {
    private val tv = StandInRenderer()
    private val client = DlnaClient(null)

    private fun pointDiscoveryAtThisMachine() {
        // commit writes at once, so a discovery started right after reads the renderer's own SSDP
        // address.
        AppUtils.getDefaultPrefs().edit().putString("dlnaDiscoveryAddress", "127.0.0.1:${tv.ssdpPort}").commit()
    }

    @After
    fun stop() {
        client.close()
        tv.close()
    }

    private fun discover(): List<DlnaDevice> {
        var found: List<DlnaDevice>? = null
        // Runs on the test thread: the first callback reports nothing found as an empty list, the
        // second passes the devices, and !! fails if neither ran.
        DiscoveryRunnable(client, { found = emptyList() }, { found = it }).run()
        return found!!
    }

    @Test
    fun theVideoCastFromThePlayerIsFoundSentAndPlaysOnTheTv() {
        val page = pageServer()
        try {
            val main = openPage(page).get()
            pointDiscoveryAtThisMachine()
            // Gives every data source a 120 000 ms duration and no preparation delay in the shadow
            // media player.
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(120_000, 0) }
            ShadowSettings.setCanDrawOverlays(true)
            pageStartsVideo()
            val player = main.videoController!!
            player.castButton.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val sheet = main.supportFragmentManager.findFragmentByTag("dlna") as DlnaFragment
            waitFor { sheet.devices.isNotEmpty() }
            // Opening the cast sheet leaves the player paused.
            assertFalse(player.isPlaying())
            assertEquals("Stand-in TV", sheet.devices.single().name)
            // The user picks the TV in the list and taps Send.
            sheet.recyclerView.measure(0, 0); sheet.recyclerView.layout(0, 0, 1080, 1000)
            // The RecyclerView creates holders only during layout, hence the measure and layout
            // calls before asking for position 0.
            sheet.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            findText(sheet.requireView(), main.getString(alook.browser.R.string.dlna_send))!!.performClick()
            waitFor { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("https://video.test/a.mp4", tv.currentUri)
            assertEquals(main.getString(alook.browser.R.string.dlna_sent), ShadowToast.getTextOfLatestToast())
        } finally {
            page.stop(0)
        }
    }

    @Test
    fun aLocalFileIsServedByTheAppsOwnServerAndCastToTheTv() {
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()
        pointDiscoveryAtThisMachine()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(120_000, 0) }
        ShadowSettings.setCanDrawOverlays(true)
        ShadowEnvironment.addExternalDir("sdcard")
        // The file name holds a space, to check how the address sent to the TV escapes it.
        val file = File(FolderSiteManager.getExternalRoot(), "Movies/clip one.mp4").apply { parentFile!!.mkdirs(); writeText("frames") }
        // A finished download's Open: the file screen reveals the file and opens it in the player.
        Robolectric.buildActivity(FileActivity::class.java, Intent(main, FileActivity::class.java).putExtra("file", file.parentFile)
            .putExtra("cacheOpenFile", file).putExtra("click", true).putExtra("zip", false)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val player = main.videoController!!
        // The player was opened on the file's local path.
        assertEquals(file.absolutePath, player.mUrl)
        player.castButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = main.supportFragmentManager.findFragmentByTag("dlna") as DlnaFragment
        waitFor { sheet.devices.isNotEmpty() }
        findText(sheet.requireView(), main.getString(alook.browser.R.string.dlna_send))!!.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("PLAYING", tv.transportState)
        // The TV is sent the file's address on the app's own file server, which serves it.
        val sent = URI(tv.currentUri)
        // rawPath keeps the encoding, so the space shows as %20.
        assertEquals("/Movies/clip%20one.mp4", sent.rawPath)
        // Reading that path from the port the TV was given returns the file's text.
        assertEquals("frames", URL("http://127.0.0.1:${sent.port}${sent.rawPath}").readText())
    }

    /**
     * Waits up to ten seconds, idling the main looper every 20 ms. On timeout it returns silently,
     * and the following assertions report the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals text
     * exactly, or null if there is none.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun aRefusedActionAndAnEmptyNetworkAreReported() {
        pointDiscoveryAtThisMachine()
        val tvDevice = discover().single()
        // Play before any URI is set is refused by the renderer.
        assertFalse(client.invokeAction(tvDevice, "Play", listOf("InstanceID" to "0", "Speed" to "1")))
        tv.close()
        // Once the renderer is closed, discovery completes with an empty list.
        assertTrue(discover().isEmpty())
        // Replies other than 200 and replies without a usable location are ignored.
        assertEquals(null, DlnaClient.parseLocation("HTTP/1.1 404 Not Found\r\nLOCATION: http://127.0.0.1:1/d.xml\r\n"))
        // The header name matches whatever its case, and the spaces after the colon are dropped.
        assertEquals("http://127.0.0.1:8080/d.xml", DlnaClient.parseLocation("HTTP/1.1 200 OK\r\nlocation:  http://127.0.0.1:8080/d.xml\r\n"))
    }
}
