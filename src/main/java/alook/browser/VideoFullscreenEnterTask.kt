/*
 * Re-adds the video player to its parentView with new layout params. A blurred snapshot covers the
 * move and is removed 35 ms later.
 */
package alook.browser

import alook.browser.video.VideoPlayerView
import android.widget.FrameLayout
import app.ui.util.Dimens
import alook.browser.ViewUtils.removeFromParent

class VideoFullscreenEnterTask(private val videoPlayerView: VideoPlayerView) : () -> Unit {
    override fun invoke() {
        val fullscreenParams = FrameLayout.LayoutParams(-1, -1).apply {
            gravity = 17
        }

        // Taken before the view is detached and re-added.
        val snapshotView = videoPlayerView.createBlurredSnapshot()
        removeFromParent(videoPlayerView)
        videoPlayerView.parentView.addView(videoPlayerView, fullscreenParams)

        videoPlayerView.videoMainLayout?.let { container ->
            if (container.childCount > 0) {
                container.addView(snapshotView, 1, fullscreenParams)
            }
        }

        Dimens.runDelayed(35L, RemoveImageViewTask(snapshotView))
    }
}
