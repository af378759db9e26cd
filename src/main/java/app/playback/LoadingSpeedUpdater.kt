/*
 * Writes the current network speed into the loading label once a second, and reschedules only
 * while the loading progress bar is visible.
 */
package app.playback

import alook.browser.ViewUtils
import alook.browser.video.VideoPlayerView

class LoadingSpeedUpdater(private val videoView: VideoPlayerView) : Runnable {

    override fun run() {
        if (ViewUtils.isVisible(videoView.mLoadingProgressBar)) {
            val speedText = VideoPlayerView.getNetSpeed(videoView)
            // An empty speed string leaves the previous label text in place.
            if (speedText.length > 0) {
                videoView.loadingSpeedLbl.setText(speedText)
            }
            videoView.postDelayed(this, 1000L)
        }
    }
}
