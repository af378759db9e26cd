/*
 * Maps the chosen label to the scale at its index in choices, which must contain it.
 */
package alook.browser.settings

import alook.browser.video.VideoPlayerView

class VideoQualitySetter(private val scales: Array<Float>, private val choices: List<String>) : (Any) -> Unit {
    override fun invoke(it: Any) {
        VideoPlayerView.defaultScale = scales[choices.indexOf(it)]
    }

}
