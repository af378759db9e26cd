/*
 * Refreshes the shown subtitle and reschedules itself after lastFrameTime, and stops once the cue
 * list is empty.
 */
package app.playback

import alook.browser.video.VideoPlayerView

class CueUpdater(private val videoView: VideoPlayerView) : Runnable {

    override fun run() {
        if (videoView.vvtCues.isEmpty()) {
            return
        }
        videoView.updateSubtitle()
        videoView.postDelayed(this, videoView.lastFrameTime)
    }
}
