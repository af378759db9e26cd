/*
 * Pauses playback on any broadcast it receives; it never inspects the intent's action or extras,
 * so only its registration decides which broadcasts reach it.
 */
package app.playback

import alook.browser.video.VideoPlayerView
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PlaybackRestartReceiver(private val videoView: VideoPlayerView) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        videoView.pausePlayback()
    }
}
