/*
 * Settings panel for the video player, wired up entirely in onFinishInflate: it looks up its child
 * views, registers itself as their click and checked-change listener, and shows the starting state
 * (default scale mode, 1.0 speed, sleep timer off, background play from preferences). Taps go
 * through onClick into selectSpeed or setScaleMode, which first update the selected highlights and
 * then forward the value to the player. Player calls go through weakVideo and are skipped when it
 * is unset or cleared, while the highlights still change. The background-play switch only reads
 * and writes the "isBackgroundPlay" preference.
 */
package alook.browser.video

import alook.browser.AppUtils
import alook.browser.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import app.playback.SettingOptionClickListener
import app.playback.VideoStartRunnable
import alook.browser.theme.ThemeColors
import java.lang.ref.WeakReference

class VideoSettingView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs),
    View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private var fullscreenStretchingView: TextView? = null
    private var fullscreenCroppingView: TextView? = null
    private var fullscreenDefaultView: TextView? = null
    private var mirrorSwitch: Switch? = null
    private var backgroundSwitch: Switch? = null
    /**
     * These are the five speed options, filled in onFinishInflate. Calling the speed methods
     * before inflation fails on this lateinit field.
     */
    private lateinit var timesTextViewList: ArrayList<TextView>
    private var hundredFiftyPercentView: TextView? = null
    private var hundredTwentyFivePercentView: TextView? = null
    private var hundredPercentView: TextView? = null
    private var seventyFivePercentView: TextView? = null
    private var fiftyPercentView: TextView? = null
    /**
     * Each entry pairs an option view with its minutes, where 0 means off.
     */
    private lateinit var sleepTimerOptions: List<Pair<TextView, Int>>
    /**
     * Held weakly so the panel does not keep the player alive.
     */
    var weakVideo: WeakReference<VideoPlayerView>? = null

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * The speed goes to the player first. The highlight then uses exact float matches, so a value
     * such as 2.0f is still sent to the player but leaves every option unselected.
     */
    fun selectSpeed(speed: Float) {
        weakVideo?.get()?.setVideoScale(speed)
        for (view in timesTextViewList) {
            view.isSelected = false
        }
        if (speed == 1.5f) {
            hundredFiftyPercentView!!.isSelected = true
        } else if (speed == 1.25f) {
            hundredTwentyFivePercentView!!.isSelected = true
        } else if (speed == 1.0f) {
            hundredPercentView!!.isSelected = true
        } else if (speed == 0.75f) {
            seventyFivePercentView!!.isSelected = true
        } else if (speed == 0.5f) {
            fiftyPercentView!!.isSelected = true
        }
    }

    /**
     * This changes only the highlight; the player's speed is not touched.
     */
    fun selectDefaultSpeed() {
        for (view in timesTextViewList) {
            view.isSelected = false
        }
        hundredPercentView?.isSelected = true
    }

    fun setScaleMode(mode: Int) {
        // The buttons update even when no player is attached.
        updateScaleModeButtons(mode)

        weakVideo?.get()?.let { video ->
            video.aspectRatioMode = mode
            video.playerListener?.setAspectRatio(mode)
        }
    }

    fun updateScaleModeButtons(mode: Int) {
        // Mode 0 is default, 1 is cropping and 3 is stretching. Any other value, such as 2, clears
        // all three.
        fullscreenDefaultView?.isSelected = mode == 0
        fullscreenCroppingView?.isSelected = mode == 1
        fullscreenStretchingView?.isSelected = mode == 3
    }

    fun updateSleepTimerSelection(minutes: Int) {
        for (option in sleepTimerOptions) {
            // The option is selected only on an exact minute match, so 45 selects none.
            option.first.isSelected = (option.second == minutes)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView.id == R.id.video_mirror_switch) {
            weakVideo?.get()?.setMirrored(isChecked)
        } else if (buttonView.id == R.id.video_background_switch) {
            // Only the preference is written here; it is read back at the next inflation.
            AppUtils.putBoolean2(
                "isBackgroundPlay",
                isChecked
            )
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.fifty_percent -> {
                this.selectSpeed(0.5f)
            }

            R.id.fullscreen_cropping -> {
                this.setScaleMode(1)
            }

            R.id.fullscreen_default -> {
                this.setScaleMode(0)
            }

            R.id.fullscreen_stretching -> {
                this.setScaleMode(3)
            }

            R.id.hundred_fifty_percent -> {
                this.selectSpeed(1.5f)
            }

            R.id.hundred_percent -> {
                this.selectSpeed(1.0f)
            }

            R.id.hundred_twenty_five_percent -> {
                this.selectSpeed(1.25f)
            }

            R.id.seventy_five_percent -> {
                this.selectSpeed(0.75f)
            }

            R.id.video_settings_close -> {
                weakVideo?.get()?.hideSettingView()
            }

            R.id.video_show_more_gestures -> {
                weakVideo?.get()?.mFloatVideoDelegate?.lockScreen()
            }

            // The panel closes and playback pauses. In fullscreen the layout is redone and a
            // VideoStartRunnable is posted 500 ms later; otherwise the player switches to small
            // and the delegate also pauses.
            R.id.video_show_more_settings -> {
                weakVideo?.get()?.let { video ->
                    video.hideSettingView()
                    video.pausePlayback()

                    if (video.isFullscreen) {
                        video.updateLayout()
                        video.postDelayed(VideoStartRunnable(video), 500L)
                    } else {
                        video.switchToSmall()
                        video.mFloatVideoDelegate?.pausePlayback()
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Runs once the layout's children exist. Every other method relies on the fields set here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        this.fullscreenStretchingView = findViewById(R.id.fullscreen_stretching)
        this.fullscreenCroppingView = findViewById(R.id.fullscreen_cropping)
        this.fullscreenDefaultView = findViewById(R.id.fullscreen_default)
        fullscreenStretchingView?.setOnClickListener(this)
        fullscreenCroppingView?.setOnClickListener(this)
        fullscreenDefaultView?.setOnClickListener(this)

        // The !! makes a missing view throw during inflation.
        findViewById<TextView>(R.id.video_show_more_settings)!!.let { view ->
            view.setTextColor(ThemeColors.createColorStateList(-1, -8553091, -8553091))
            view.setOnClickListener(this)
        }

        findViewById<TextView>(R.id.video_show_more_gestures)!!.let { view ->
            view.setTextColor(ThemeColors.createColorStateList(-1, -8553091, -8553091))
            view.setOnClickListener(this)
        }

        findViewById<View>(R.id.video_settings_close)!!.setOnClickListener(this)

        this.hundredFiftyPercentView = findViewById(R.id.hundred_fifty_percent)
        this.hundredTwentyFivePercentView = findViewById(R.id.hundred_twenty_five_percent)
        this.hundredPercentView = findViewById(R.id.hundred_percent)
        this.seventyFivePercentView = findViewById(R.id.seventy_five_percent)
        this.fiftyPercentView = findViewById(R.id.fifty_percent)

        hundredFiftyPercentView?.setOnClickListener(this)
        hundredTwentyFivePercentView?.setOnClickListener(this)
        hundredPercentView?.setOnClickListener(this)
        seventyFivePercentView?.setOnClickListener(this)
        fiftyPercentView?.setOnClickListener(this)

        this.timesTextViewList = ArrayList()
        // All five speed views must be in the layout, or inflation fails here.
        timesTextViewList.add(hundredFiftyPercentView!!)
        timesTextViewList.add(hundredTwentyFivePercentView!!)
        timesTextViewList.add(hundredPercentView!!)
        timesTextViewList.add(seventyFivePercentView!!)
        timesTextViewList.add(fiftyPercentView!!)

        // Sleep timer options paired with their duration in minutes (0 = off)
        this.sleepTimerOptions = listOf(
            Pair(findViewById<TextView>(R.id.video_sleep_timer_off), 0),
            Pair(findViewById<TextView>(R.id.video_sleep_timer_15), 15),
            Pair(findViewById<TextView>(R.id.video_sleep_timer_30), 30),
            Pair(findViewById<TextView>(R.id.video_sleep_timer_60), 60),
            Pair(findViewById<TextView>(R.id.video_sleep_timer_90), 90)
        ).map { it.first!! to it.second }
        for (option in sleepTimerOptions) {
            val textView = option.first
            val intValue = option.second
            // The off option keeps its layout text. For example, 15 fills the minutes placeholder
            // of video_sleep_timer_minutes with 15.
            if (intValue > 0) {
                textView.text = resources.getString(R.string.video_sleep_timer_minutes, intValue)
            }
            // Each option's listener gets the view, this panel and its minutes.
            textView.setOnClickListener(SettingOptionClickListener(textView, this, intValue))
        }
        updateSleepTimerSelection(0)
        this.mirrorSwitch = findViewById(R.id.video_mirror_switch)
        mirrorSwitch?.setOnCheckedChangeListener(this)
        this.backgroundSwitch = findViewById(R.id.video_background_switch)
        if (backgroundSwitch != null) {
            // The saved value, true if never stored, is set before the listener is attached at the
            // next step, so restoring it does not write it back through onCheckedChanged.
            backgroundSwitch!!.isChecked = AppUtils.getDefaultPrefs()
                .getBoolean("isBackgroundPlay", true)
        }
        backgroundSwitch?.setOnCheckedChangeListener(this)
        // The starting state is shown without any player calls.
        updateScaleModeButtons(0)
        selectDefaultSpeed()
    }
}
