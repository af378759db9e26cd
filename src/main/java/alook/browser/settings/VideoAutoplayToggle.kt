/*
 * Casts the value to Boolean and stores it as the video player's default autoplay.
 */
package alook.browser.settings

import alook.browser.video.VideoPlayerView

object VideoAutoplayToggle : (Any) -> Unit {
    override fun invoke(it: Any) {
        VideoPlayerView.defaultAutoplay = it as Boolean
    }
}
