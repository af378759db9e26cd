/*
 * Maps the chosen label to the color at its index in choices, which must contain it.
 */
package alook.browser.settings

import alook.browser.video.VideoPlayerView

class ColorChoiceSetter(private val colors: Array<Int>, private val choices: List<String>) : (Any) -> Unit {
    override fun invoke(it: Any) {
        VideoPlayerView.defaultColor = colors[choices.indexOf(it)]
    }

}
