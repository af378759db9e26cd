/*
 * Exercises BrowserActivity's video player under Robolectric: a local HttpServer serves a page
 * with a video tag, openPage loads it in the current tab, and pageStartsVideo feeds the tab's
 * WebMessageBridge the JSON a page script would send. Each test then works on the VideoPlayerView
 * the activity keeps in videoController, through its buttons, touch gestures, notification
 * broadcasts and settings panel. ShadowMediaPlayer is told that every source is a two-minute
 * video. The main looper is idled after each step, sometimes for a set time, so posted work and
 * timers run before the assertions.
 */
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
    // The ACTION_VIEW intent carrying url makes the activity open it on start; setup runs the
    // whole create-to-resume lifecycle.
    val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url))).setup()
    // Polls for up to ten seconds until the current tab's WebView reports url, idling the main
    // looper between checks; past the deadline it returns anyway and later assertions fail
    // instead.
    val until = System.currentTimeMillis() + 10_000
    while (TabManager.currentTab()?.webView?.url != url && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    return main
}

/**
 * Port 0 lets the system pick a free port, read back through server.address.port; a backlog of 0
 * leaves the system default.
 */
fun pageServer(): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    // Every path gets the same page, a title and one video tag, so /watch and any follow-up
    // request succeed.
    createContext("/") { ex ->
        val body = "<html><head><title>Watch</title></head><body><video src=a.mp4></video></body></html>".toByteArray()
        // The length is sent up front from the byte count, and use closes the body, which ends the
        // exchange.
        ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
    }
    start()
}

/** The page's script reports the video the user started, with its WebVTT track, as it does through the bridge. */
fun pageStartsVideo() {
    // URLEncoder writes spaces as +, so they are turned into %20 and the content carries
    // percent-encoding only; "Hello there" becomes "Hello%20there".
    val vtt = URLEncoder.encode("WEBVTT\n\n00:00.000 --> 00:05.000\nHello <b>there</b>\n", "UTF-8").replace("+", "%20")
    // msgId "play" is what makes this message open the player, unlike the bare message in the
    // found-only test; the one default cue should show as "Hello there" with its tags removed.
    WebMessageBridge(WeakReference(TabManager.currentTab()!!)).videoMessage(
        """{"src":"https://video.test/a.mp4","msgId":"play","title":"A video","cues":[{"label":"English","default":true,"content":"$vtt"}]}""")
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class VideoPlayerViewTest {
    /**
     * Created with each test instance, so every test has its own server, stopped in stop.
     */
    private val server = pageServer()
    private lateinit var screen: ActivityController<BrowserActivity>
    private val activity get() = screen.get()

    @Before
    fun setUp() {
        // The media stand-in knows every source as a two-minute video that prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(120_000, 0) }
        // Overlays are allowed by default; the permission test refuses them first.
        ShadowSettings.setCanDrawOverlays(true)
        screen = openPage(server)
    }

    @After
    fun stop() = server.stop(0)

    /**
     * With the default 0 it runs only what is due now; a larger ms moves the looper clock forward
     * so posts delayed within that time run too.
     */
    private fun idle(ms: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /**
     * Sends the play message, lets it settle and returns the player; the !! fails the test if no
     * player was made.
     */
    private fun open(): VideoPlayerView {
        pageStartsVideo()
        idle()
        return activity.videoController!!
    }

    @Test
    fun aVideoThePageStartsAsksForTheOverlayPermissionThenPlaysFloating() {
        ShadowSettings.setCanDrawOverlays(false)
        val settings = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        // Registers the overlay-settings intent as resolvable, so the activity can start it.
        shadowOf(activity.packageManager).addResolveInfoForIntent(settings, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "Overlay" }
        })
        pageStartsVideo()
        // No player yet: the video waits behind the permission dialog until its positive button is
        // pressed.
        assertEquals(null, activity.videoController)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The permission screen is started for a result, which receiveResult answers below.
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.action)
        // The user allows it in the system's screen and comes back.
        ShadowSettings.setCanDrawOverlays(true)
        // Answering RESULT_OK after granting makes the activity open the player floating,
        // attached, playing and titled from the message.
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
        // Without msgId "play" the message only reports the video, so no player opens and the
        // video button shows its dot.
        WebMessageBridge(WeakReference(TabManager.currentTab()!!)).videoMessage("""{"src":"https://video.test/b.mp4","title":"B"}""")
        idle()
        assertEquals(null, activity.videoController)
        assertTrue(activity.videoPlayBtn.showDot)
        // Clicking the button opens the player on the reported src.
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
        // 120 comes from the 120000 ms media info, so getDuration reports seconds.
        assertEquals(120, player.getDuration())
        // The default English cue with its b tags stripped.
        assertEquals("Hello there", (player.subtitleLabel as TextView).text.toString())

        player.playButton.performClick()
        // From playing, the click pauses, and playState is expected to be 3.
        assertEquals(3, player.playState)
        player.seekTo(100)
        idle()
        // After seekTo(100) and an idle, currentTime reads 100 seconds.
        assertEquals(100, player.currentTime)
        player.playButton.performClick()
        assertTrue(player.isPlaying())

        // The speed list stores the rate for every player.
        player.rateButton.performClick()
        // The speed row is found by the rate's index in playbackRates, so the list's rows must
        // follow that array's order.
        player.speedSideBar.getChildAt(VideoPlayerView.playbackRates.indexOf(1.5f)).performClick()
        // Read from PlaybackSettings rather than the player, since the rate is stored for all
        // players.
        assertEquals(1.5f, VideoPlayerView.PlaybackSettings.getPlaybackRate())

        // A restart with the other codec goes on from where it was once the new player is prepared.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(120_000, 200) }
        // The new media info has a 200 ms preparation delay, so idling 300 ms lets the new player
        // prepare; it then resumes at 100 s.
        player.switchCodecAndRestart()
        idle(300)
        assertEquals(100, player.currentTime)

        // A snapshot pauses and offers share and save; save puts a PNG in Pictures.
        player.snapshotButton.performClick()
        assertFalse(player.isPlaying())
        // The preview is the last child added to the player; its second child holds the share and
        // save buttons, in that order.
        val preview = player.getChildAt(player.childCount - 1) as app.playback.SnapshotPreviewView
        val buttons = preview.getChildAt(1) as android.view.ViewGroup
        // Share hands a PNG from the app's file provider to the system's chooser.
        buttons.getChildAt(0).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", shared.type)
        assertEquals(alook.browser.AppUtils.getFileProviderAuthority(), shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
        // Share also writes snapshot.png into the cache directory.
        assertTrue(java.io.File(activity.cacheDir, "snapshot.png").length() > 0)
        buttons.getChildAt(1).performClick()
        val pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES)
        // single fails unless save wrote exactly one snapshot_ file.
        assertTrue(pictures.listFiles()!!.single { it.name.startsWith("snapshot_") }.length() > 0)

        player.fullscreenButton.performClick()
        assertTrue(player.isFullscreen)
        // The player moves under a blurred frame of its video, which goes 35 ms later.
        val frames = player.videoMainLayout!!
        // Right after the switch, the second child of videoMainLayout is an ImageView and not
        // audioPlaySurface; 35 ms later audioPlaySurface holds that place again.
        assertTrue(frames.getChildAt(1) is android.widget.ImageView && frames.getChildAt(1) !== player.audioPlaySurface)
        idle(35)
        assertTrue(frames.getChildAt(1) === player.audioPlaySurface)
        // The lock keeps the screen's rotation where it is.
        player.lockButton.performClick()
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.requestedOrientation)
        // The second click unlocks before handleBack, which leaves fullscreen.
        player.lockButton.performClick()
        player.handleBack()
        assertFalse(player.isFullscreen)
        // Unlocked outside fullscreen, the phone's player is held in portrait again, no longer locked.
        player.lockButton.performClick()
        player.lockButton.performClick()
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)

        // close(false) also clears the activity's videoController.
        player.close(false)
        assertEquals(null, activity.videoController)
    }

    /**
     * Sends one MotionEvent with down and event time both set to now and no meta state, directly
     * to the player's dispatchTouchEvent.
     */
    private fun touch(action: Int, x: Float, y: Float, player: VideoPlayerView) {
        val at = SystemClock.uptimeMillis()
        player.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at, action, x, y, 0))
    }

    /**
     * Down at the start, four moves at quarter steps, up at the end, then a second of idling; from
     * x 100 to 500 the moves fall at 200, 300, 400 and 500.
     */
    private fun drag(player: VideoPlayerView, x0: Float, y0: Float, x1: Float, y1: Float) {
        touch(android.view.MotionEvent.ACTION_DOWN, x0, y0, player)
        for (i in 1..4) touch(android.view.MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, player)
        touch(android.view.MotionEvent.ACTION_UP, x1, y1, player)
        idle(1000)
    }

    @Test
    fun gesturesSeekChangeVolumeAndBrightnessAndTheSubtitleListSwitchesTracks() {
        val player = open()
        player.enterFullscreen()
        player.pausePlayback()
        // Fullscreen and paused, then a second of idling before any touch.
        idle(1000)
        val w = player.width.toFloat()
        val h = player.height.toFloat()
        // A double tap at the right edge seeks forward by the stored step (10 s).
        for (i in 0..1) { touch(android.view.MotionEvent.ACTION_DOWN, w - 5, h / 2, player); touch(android.view.MotionEvent.ACTION_UP, w - 5, h / 2, player); idle(100) }
        idle(1000)
        assertEquals(10, player.currentTime)
        // A drag across half the width seeks by half of two minutes.
        drag(player, w * 0.1f, h / 2, w * 0.6f, h / 2)
        // From 10 s, a drag over half the width adds half of 120 s: 10 + 60 = 70.
        assertEquals(70, player.currentTime)
        // Up the right half raises the media volume, up the left half the window's brightness.
        val audio = activity.getSystemService(android.media.AudioManager::class.java)!!
        val volume = audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC)
        drag(player, w * 0.8f, h * 0.9f, w * 0.8f, h * 0.1f)
        assertTrue(audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) > volume)
        drag(player, w * 0.2f, h * 0.9f, w * 0.2f, h * 0.1f)
        // The drag from 90% to 10% of the height has to push the window brightness above half.
        assertTrue(activity.window.attributes.screenBrightness > 0.5f)

        // The page's second track is picked in the CC list; its first row turns subtitles off.
        val vtt = { text: String -> URLEncoder.encode("WEBVTT\n\n00:00.000 --> 09:00.000\n$text\n", "UTF-8").replace("+", "%20") }
        // A second play message with two tracks; each cue runs to nine minutes, so its text covers
        // the 70 s position reached here.
        WebMessageBridge(WeakReference(TabManager.currentTab()!!)).videoMessage("""{"src":"https://video.test/c.mp4","msgId":"play","title":"C",""" +
            """"cues":[{"label":"English","default":true,"content":"${vtt("Hello")}"},{"label":"Deutsch","content":"${vtt("Hallo")}"}]}""")
        idle(1000)
        // Opens the CC list, the player's last child, and lays out its RecyclerView by hand so
        // view holders exist before the row is clicked.
        fun pick(row: Int) {
            player.subtitleButton.performClick()
            val list = (player.getChildAt(player.childCount - 1) as app.playback.SubtitleListView).getChildAt(0) as androidx.recyclerview.widget.RecyclerView
            list.measure(0, 0); list.layout(0, 0, 1000, 1000)
            list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            idle(1000)
        }
        // Row 0 is the off row, so a track's row is one past its index in formats; if Deutsch is
        // the second key, it is row 2.
        pick(1 + player.formats.keys.indexOf("Deutsch"))
        assertEquals("Hallo", player.subtitleLabel!!.text.toString())
        pick(0)
        assertEquals(android.view.View.GONE, player.subtitleLabel!!.visibility)
    }

    @Test
    fun inTheBackgroundTheNotificationButtonsSeekAndPause() {
        val player = open()
        val service = Robolectric.setupService(VideoNotificationService::class.java)
        // Registers this service instance for bindService, so the activity binds to it and its
        // foreground notification can be read.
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
        // From 0 s, action 2 lands at 15 s, two action 1 presses end at 0 s, and action 0 stops
        // playback.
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
        // Fullscreen stretching sets aspectRatioMode to 3.
        assertEquals(3, player.aspectRatioMode)
        panel.findViewById<TextView>(alook.browser.R.id.hundred_twenty_five_percent)!!.performClick()
        assertEquals(1.25f, VideoPlayerView.PlaybackSettings.getPlaybackRate())
        panel.findViewById<TextView>(alook.browser.R.id.video_sleep_timer_15)!!.performClick()
        // The 15-minute timer reads back as 15 through bufferPercent2, and its row is marked
        // selected.
        assertEquals(15, player.bufferPercent2)
        assertTrue(panel.findViewById<TextView>(alook.browser.R.id.video_sleep_timer_15)!!.isSelected)
        // The timer pauses playback once its deadline has passed.
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 15 * 60_000L + 1000)
        idle(16 * 60_000L)
        assertFalse(player.isPlaying())
        assertEquals(0L, player.lastPlayTime)
    }
}
