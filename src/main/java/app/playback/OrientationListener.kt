/*
 * Forwards each device orientation value, unchanged, to VideoPlayerView.updateOrientation. It
 * holds the player only weakly, so once the player is collected every callback does nothing.
 */
package app.playback

import alook.browser.BrowserActivity
import alook.browser.video.VideoPlayerView
import android.view.OrientationEventListener
import java.lang.ref.WeakReference

class OrientationListener(
    activity: BrowserActivity,
    private val videoViewRef: WeakReference<VideoPlayerView>
) : OrientationEventListener(activity) {

    override fun onOrientationChanged(orientation: Int) {
        videoViewRef.get()?.let { videoView ->
            VideoPlayerView.updateOrientation(videoView, orientation)
        }
    }
}
