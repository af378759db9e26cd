/*
 * Once a second, calls updateStatusBar while the top status bar container has any visible alpha.
 * It reschedules unconditionally, so it keeps running until its callbacks are removed.
 */
package app.playback

import alook.browser.video.VideoPlayerView

class StatusBarHider(private val videoView: VideoPlayerView) : Runnable {

    override fun run() {
        if (videoView.topStatusBarContainerView.alpha > 0.0f) {
            videoView.updateStatusBar()
        }
        videoView.postDelayed(this, 1000L)
    }
}
