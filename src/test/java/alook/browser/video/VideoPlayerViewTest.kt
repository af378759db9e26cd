package alook.browser.video

import alook.browser.AppUtils
import alook.browser.BrowserActivity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.MediaPlayer
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import app.playback.SeekReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import subtitles.VvtCue
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoPlayerViewTest {
    private lateinit var activity: BrowserActivity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppUtils.appContext = app
        AppUtils.defaultPrefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE)
        // The media stand-in knows every source as a two-minute video that prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(120_000, 0) }
        activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
    }

    private fun idle(ms: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    private fun open(inline: Boolean): VideoPlayerView {
        val player = VideoPlayerView(activity, Rect(0, 0, 640, 360), !inline)
        activity.videoController = player
        player.mFloatVideoDelegate = activity
        val track = VvtCue.parse("WEBVTT\n\n00:00.000 --> 00:05.000\nHello <b>there</b>\n")
        player.play("https://video.test/a.mp4", "https://page.test/watch", listOf("https://video.test/a.mp4", "https://video.test/b.mp4"),
            mapOf("Referer" to "https://page.test/"), "A video", false, false, mapOf("English" to track), "English")
        idle()
        return player
    }

    @Test
    fun aFoundVideoPlaysInlineWithItsControlsAndSubtitles() {
        val player = open(inline = true)
        assertTrue(player.isInlineMode())
        assertTrue(player.isPlaying())
        assertEquals(120, player.getDuration())
        assertEquals("A video", player.titleLabel.text.toString())
        assertEquals("Hello there", (player.subtitleLabel as TextView).text.toString())

        player.togglePlay()
        assertEquals(3, player.playState)
        player.seekTo(100)
        idle()
        assertEquals(100, player.currentTime)
        player.resumePlayback()
        assertTrue(player.isPlaying())

        // The speed list stores the rate for every player.
        player.speedSideBar.getChildAt(VideoPlayerView.playbackRates.indexOf(1.5f)).performClick()
        assertEquals(1.5f, VideoPlayerView.PlaybackSettings.getPlaybackRate())

        player.playSibling(true)
        idle()
        assertEquals("https://video.test/b.mp4", player.mUrl)

        player.enterFullscreen()
        assertTrue(player.isFullscreen)
        player.handleBack()
        assertFalse(player.isFullscreen)

        player.close(false)
        assertEquals(null, activity.videoController)
    }

    @Test
    fun theFloatingPlayerOpensInAnOverlayWindow() {
        val player = open(inline = false)
        assertFalse(player.isInlineMode())
        assertNotNull(player.parentView.parent)
        player.mLayoutParams.x = 50
        player.updateWindowLayout()
        assertEquals(50, (player.parentView.layoutParams as android.view.WindowManager.LayoutParams).x)
    }

    @Test
    fun theNotificationButtonsSeekAndPauseThroughTheirBroadcasts() {
        val player = open(inline = true)
        val receiver = SeekReceiver(player)
        receiver.onReceive(activity, Intent("VideoNotificationAction").putExtra("action", 2))
        idle()
        assertEquals(15, player.currentTime)
        receiver.onReceive(activity, Intent("VideoNotificationAction").putExtra("action", 1))
        idle()
        receiver.onReceive(activity, Intent("VideoNotificationAction").putExtra("action", 1))
        idle()
        assertEquals(0, player.currentTime)
        receiver.onReceive(activity, Intent("VideoNotificationAction").putExtra("action", 0))
        assertFalse(player.isPlaying())
    }

    @Test
    fun theSettingsPanelSetsSpeedAndSleepTimer() {
        val player = open(inline = true)
        player.showSettingView()
        val panel = player.settingView!!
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
