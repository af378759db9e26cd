/*
 * Refreshes the progress display when playState is 2 or 3, and repeats once a second only while
 * hideControlsPending is set.
 */
package app.playback

import alook.browser.video.VideoPlayerView

class PlaybackTicker(private val videoView: VideoPlayerView) : Runnable {

    override fun run() {
        val playState = videoView.playState
        if (playState == 2 || playState == 3) {
            videoView.updateProgress()
        }
        if (videoView.hideControlsPending) {
            videoView.postDelayed(this, 1000L)
        }
    }
}
