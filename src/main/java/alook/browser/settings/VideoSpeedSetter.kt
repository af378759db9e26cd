/*
 * Maps the chosen label to the default video speed at its index.
 */
package alook.browser.settings

import alook.browser.video.VideoPlayerView
import app.webview.TabManager

class VideoSpeedSetter(private val speeds: Array<Float>, private val choices: List<String>) : (Any) -> Unit {
    override fun invoke(it: Any) {
        VideoPlayerView.defaultSpeed = speeds[choices.indexOf(it)]
        for (pair in TabManager.tabs) {
            // Each open tab then reapplies its playback rate, passing true.
            pair.applyPlaybackRate(true)
        }
    }

}
