/*
 * Switch handler forwarding its Boolean to VideoPlayerView.setVideoOptionTwo; expects a Boolean.
 */
package alook.browser.settings

import alook.browser.video.VideoPlayerView

class SetVideoOptionTwo : (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        VideoPlayerView.setVideoOptionTwo(it as Boolean)
    }

    companion object {
        val instance = SetVideoOptionTwo()
    }
}
