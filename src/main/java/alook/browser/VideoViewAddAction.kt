/*
 * Adds a view sized like the video player and places it at the player's layout coordinates.
 */
package alook.browser

import alook.browser.video.VideoPlayerView
import android.view.View
import android.view.ViewGroup

class VideoViewAddAction(
    private val parentView: ViewGroup,
    private val videoPlayerView: VideoPlayerView
) : (View) -> Unit {
    override fun invoke(p1: View) {
        parentView.addView(p1, videoPlayerView.width, videoPlayerView.height)
        p1.x = videoPlayerView.mLayoutParams.x.toFloat()
        // For example, a layout y of 100 with a 24 px status bar puts the view at y 124.
        p1.y = videoPlayerView.statusBarHeight + videoPlayerView.mLayoutParams.y.toFloat()
    }
}
