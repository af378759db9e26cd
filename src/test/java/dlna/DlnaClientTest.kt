package dlna

import alook.browser.AppUtils
import android.app.Application
import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import renderer.StandInRenderer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DlnaClientTest {
    private val tv = StandInRenderer()
    private val client = DlnaClient(null)

    @Before
    fun pointDiscoveryAtThisMachine() {
        val app = RuntimeEnvironment.getApplication()
        AppUtils.defaultPrefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE)
        AppUtils.defaultPrefs.edit().putString("dlnaDiscoveryAddress", "127.0.0.1:${tv.ssdpPort}").commit()
    }

    @After
    fun stop() {
        client.close()
        tv.close()
    }

    private fun discover(): List<DlnaDevice> {
        var found: List<DlnaDevice>? = null
        DiscoveryRunnable(client, { found = emptyList() }, { found = it }).run()
        return found!!
    }

    @Test
    fun discoversTheRendererAndListsIt() {
        val devices = discover()
        assertEquals(1, devices.size)
        assertEquals("Stand-in TV", devices[0].name)
        assertTrue(devices[0].controlUrl.endsWith("/avtransport"))
    }

    @Test
    fun sendsAVideoUrlAndControlsItsPlayback() {
        val tvDevice = discover().single()
        val url = "https://video.test/a.mp4?x=1&y=2"
        assertTrue(client.invokeAction(tvDevice, "SetAVTransportURI", listOf("InstanceID" to "0", "CurrentURI" to url, "CurrentURIMetaData" to "")))
        assertTrue(client.invokeAction(tvDevice, "Play", listOf("InstanceID" to "0", "Speed" to "1.5")))
        assertEquals(url, tv.currentUri)
        assertEquals("PLAYING", tv.transportState)
        assertEquals("1.5", tv.speed)
        assertTrue(client.invokeAction(tvDevice, "Pause", listOf("InstanceID" to "0")))
        assertEquals("PAUSED_PLAYBACK", tv.transportState)
    }

    @Test
    fun aRefusedActionAndAnEmptyNetworkAreReported() {
        val tvDevice = discover().single()
        // Play before any URI is set is refused by the renderer.
        assertFalse(client.invokeAction(tvDevice, "Play", listOf("InstanceID" to "0", "Speed" to "1")))
        tv.close()
        assertTrue(discover().isEmpty())
        // Replies other than 200 and replies without a usable location are ignored.
        assertEquals(null, DlnaClient.parseLocation("HTTP/1.1 404 Not Found\r\nLOCATION: http://127.0.0.1:1/d.xml\r\n"))
        assertEquals("http://127.0.0.1:8080/d.xml", DlnaClient.parseLocation("HTTP/1.1 200 OK\r\nlocation:  http://127.0.0.1:8080/d.xml\r\n"))
    }
}
