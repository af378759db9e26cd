/*
 * Turns the integer "action" extra of a broadcast into play/pause, a backward seek or a forward
 * seek. Each seek moves currentTime by SEEK_STEP_SECONDS (15) and is clamped to the range from 0
 * to duration.
 */
package app.playback

import alook.browser.video.VideoPlayerView
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class SeekReceiver(private val videoView: VideoPlayerView) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or a missing extra yields -1, which matches no branch, so the broadcast is
        // ignored.
        val action = intent?.getIntExtra("action", -1) ?: -1
        when (action) {
            ACTION_PLAY_PAUSE -> videoView.onTouchAction()
            ACTION_SEEK_BACK -> {
                // Clamped at 0, so currentTime 10 seeks to 0 rather than -5.
                val targetTime = Math.max(0, videoView.currentTime - SEEK_STEP_SECONDS)
                videoView.seekTo(targetTime)
            }
            ACTION_SEEK_FORWARD -> {
                // Clamped at duration, so with duration 100 and currentTime 90 the target is 100,
                // not 105.
                val targetTime = Math.min(
                    videoView.duration,
                    videoView.currentTime + SEEK_STEP_SECONDS
                )
                videoView.seekTo(targetTime)
            }
        }
    }

    companion object {
        private const val ACTION_PLAY_PAUSE = 0
        private const val ACTION_SEEK_BACK = 1
        private const val ACTION_SEEK_FORWARD = 2
        private const val SEEK_STEP_SECONDS = 15
    }
}
