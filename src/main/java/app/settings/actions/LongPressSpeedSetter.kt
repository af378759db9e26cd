/*
 * Saves the long-press playback speed. The picked label's index in speedKeys selects a value from
 * VideoPlayerView.playbackSpeeds, so both must share order, and the float is written with apply.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.video.VideoPlayerView

/**
 * Lambda to handle long press speed selection
 */
class LongPressSpeedSetter(speeds: Array<Float>, speedKeys: List<String>) : (Any) -> Unit {
    private val speedKeys: List<String> = speedKeys

    override fun invoke(selected: Any) {
        val speed = VideoPlayerView.playbackSpeeds[speedKeys.indexOf(selected)]
        AppUtils.defaultPrefs.edit().putFloat("LongPressSpeed", speed).apply()
    }
}
