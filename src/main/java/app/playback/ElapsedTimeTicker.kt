/*
 * Repeats once a second on playTimeHandler until lastPlayTime is zero or checkPlayTimeLimit
 * returns true.
 */
package app.playback

import alook.browser.video.VideoPlayerView

class ElapsedTimeTicker(private val videoView: VideoPlayerView) : Runnable {

    override fun run() {
        if (videoView.lastPlayTime == 0L || videoView.checkPlayTimeLimit()) {
            return
        }
        videoView.playTimeHandler.postDelayed(this, 1000L)
    }
}
