/*
 * Switch handler forwarding its Boolean to VideoPlayerView.setVideoOptionThree; a non-Boolean
 * value makes the cast throw.
 */
package alook.browser.settings

import alook.browser.video.VideoPlayerView

class SetVideoOptionThree : (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        VideoPlayerView.setVideoOptionThree(it as Boolean)
    }

    companion object {
        val instance = SetVideoOptionThree()
    }
}
