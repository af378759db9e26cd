/*
 * Switch handler forwarding the video block flag to VideoPlayerView; expects a Boolean.
 */
package alook.browser.settings

import alook.browser.video.VideoPlayerView

class SetVideoBlockSetting : (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        VideoPlayerView.setVideoBlock(it as Boolean)
    }

    companion object {
        val instance = SetVideoBlockSetting()
    }
}
