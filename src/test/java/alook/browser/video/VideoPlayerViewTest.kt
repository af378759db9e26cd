package alook.browser.video

import alook.browser.BrowserActivity
import alook.browser.firstRun
import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import tabs.TabManager
import tabs.WebMessageBridge
import java.lang.ref.WeakReference
import java.net.InetSocketAddress
import java.net.URLEncoder
import java.time.Duration

/** The main screen with a page open, the way a user gets there. */
fun openPage(server: HttpServer): ActivityController<BrowserActivity> {
    // The app treats 127.0.0.1 as its own pages, so the site is reached as localhost.
    val url = "http://localhost:${server.address.port}/watch"
    val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url))).setup()
    val until = System.currentTimeMillis() + 10_000
    while (TabManager.currentTab()?.webView?.url != url && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    return main
}

fun pageServer(): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/") { ex ->
        val body = "<html><head><title>Watch</title></head><body><video src=a.mp4></video></body></html>".toByteArray()
        ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
    }
    start()
}

/** The page's script reports the video the user started, with its WebVTT track, as it does through the bridge. */
fun pageStartsVideo() {
    val vtt = URLEncoder.encode("WEBVTT\n\n00:00.000 --> 00:05.000\nHello <b>there</b>\n", "UTF-8").replace("+", "%20")
    WebMessageBridge(WeakReference(TabManager.currentTab()!!)).videoMessage(
        """{"src":"https://video.test/a.mp4","msgId":"play","title":"A video","cues":[{"label":"English","default":true,"content":"$vtt"}]}""")
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class VideoPlayerViewTest {
    private val server = pageServer()
    private lateinit var screen: ActivityController<BrowserActivity>
    private val activity get() = screen.get()

    @Before
    fun setUp() {
        // The media stand-in knows every source as a two-minute video that prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(120_000, 0) }
        ShadowSettings.setCanDrawOverlays(true)
        screen = openPage(server)
    }

    @After
    fun stop() = server.stop(0)

    private fun idle(ms: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    private fun open(): VideoPlayerView {
        pageStartsVideo()
        idle()
        return activity.videoController!!
    }

    @Test
    fun aVideoThePageStartsAsksForTheOverlayPermissionThenPlaysFloating() {
        ShadowSettings.setCanDrawOverlays(false)
        val settings = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        shadowOf(activity.packageManager).addResolveInfoForIntent(settings, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "Overlay" }
        })
        pageStartsVideo()
        assertEquals(null, activity.videoController)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.action)
        // The user allows it in the system's screen and comes back.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null)
        idle()
        val player = activity.videoController!!
        assertFalse(player.isInlineMode())
        assertNotNull(player.parentView.parent)
        assertTrue(player.isPlaying())
        assertEquals("A video", player.titleLabel.text.toString())
        assertFalse(activity.videoPlayBtn.showDot)
    }

    @Test
    fun aVideoThePageOnlyFoundWaitsBehindTheVideoButton() {
        WebMessageBridge(WeakReference(TabManager.currentTab()!!)).videoMessage("""{"src":"https://video.test/b.mp4","title":"B"}""")
        idle()
        assertEquals(null, activity.videoController)
        assertTrue(activity.videoPlayBtn.showDot)
        activity.videoPlayBtn.performClick()
        idle()
        val player = activity.videoController!!
        assertEquals("https://video.test/b.mp4", player.mUrl)
        // A long press on the button hides the player's controls.
        player.showControls()
        activity.videoPlayBtn.performLongClick()
        assertFalse(player.controlsVisible)
    }

    @Test
    fun theControlsPlaySeekChangeRateSaveASnapshotAndGoFullscreen() {
        val player = open()
        assertEquals(120, player.getDuration())
        assertEquals("Hello there", (player.subtitleLabel as TextView).text.toString())

        player.playButton.performClick()
        assertEquals(3, player.playState)
        player.seekTo(100)
        idle()
        assertEquals(100, player.currentTime)
        player.playButton.performClick()
        assertTrue(player.isPlaying())

        // The speed list stores the rate for every player.
        player.rateButton.performClick()
        player.speedSideBar.getChildAt(VideoPlayerView.playbackRates.indexOf(1.5f)).performClick()
        assertEquals(1.5f, VideoPlayerView.PlaybackSettings.getPlaybackRate())

        // A snapshot pauses and offers share and save; save puts a PNG in Pictures.
        player.snapshotButton.performClick()
        assertFalse(player.isPlaying())
        val preview = player.getChildAt(player.childCount - 1) as app.playback.SnapshotPreviewView
        val buttons = preview.getChildAt(1) as android.view.ViewGroup
        buttons.getChildAt(1).performClick()
        val pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES)
        assertTrue(pictures.listFiles()!!.single { it.name.startsWith("snapshot_") }.length() > 0)

        player.fullscreenButton.performClick()
        assertTrue(player.isFullscreen)
        // The lock keeps the screen's rotation where it is.
        player.lockButton.performClick()
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.requestedOrientation)
        player.lockButton.performClick()
        player.handleBack()
        assertFalse(player.isFullscreen)

        player.close(false)
        assertEquals(null, activity.videoController)
    }

    @Test
    fun inTheBackgroundTheNotificationButtonsSeekAndPause() {
        val player = open()
        val service = Robolectric.setupService(VideoNotificationService::class.java)
        shadowOf(activity.application).setComponentNameAndServiceForBindService(
            ComponentName(activity, VideoNotificationService::class.java), service.onBind(Intent()))
        player.enterFullscreen()
        // The user leaves the app while the video plays fullscreen.
        screen.pause()
        idle()
        assertTrue(player.isPlaying())
        val notification = shadowOf(service).lastForegroundNotification!!
        assertEquals("A video", shadowOf(notification).contentTitle)
        fun press(action: Int) {
            activity.sendBroadcast(Intent("VideoNotificationAction").putExtra("action", action))
            idle()
        }
        press(2)
        assertEquals(15, player.currentTime)
        press(1); press(1)
        assertEquals(0, player.currentTime)
        press(0)
        assertFalse(player.isPlaying())
    }

    @Test
    fun theSettingsPanelSetsSpeedAspectAndSleepTimer() {
        val player = open()
        player.settingsButton.performClick()
        val panel = player.settingView!!
        panel.findViewById<TextView>(alook.browser.R.id.fullscreen_stretching)!!.performClick()
        assertEquals(3, player.aspectRatioMode)
        panel.findViewById<TextView>(alook.browser.R.id.hundred_twenty_five_percent)!!.performClick()
        assertEquals(1.25f, VideoPlayerView.PlaybackSettings.getPlaybackRate())
        panel.findViewById<TextView>(alook.browser.R.id.video_sleep_timer_15)!!.performClick()
        assertEquals(15, player.bufferPercent2)
        assertTrue(panel.findViewById<TextView>(alook.browser.R.id.video_sleep_timer_15)!!.isSelected)
        // The timer pauses playback once its deadline has passed.
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 15 * 60_000L + 1000)
        idle(16 * 60_000L)
        assertFalse(player.isPlaying())
        assertEquals(0L, player.lastPlayTime)
    }
}
