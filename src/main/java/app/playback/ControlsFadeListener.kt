/*
 * Sets the animator's current alpha on all five player overlays, including the top and bottom
 * bars, on every frame. Unlike ControlsAlphaListener, it ignores the lock state and leaves
 * autoHide alone.
 */
package app.playback

import alook.browser.video.VideoPlayerView
import android.animation.ValueAnimator

class ControlsFadeListener(private val videoView: VideoPlayerView) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val alpha = animation.animatedValue as Float
        videoView.topStatusBarContainerView.alpha = alpha
        videoView.mBottomContainer.alpha = alpha
        videoView.mTopContainer.alpha = alpha
        videoView.mLockSnapshotContainer.alpha = alpha
        videoView.mRestoreScreenButton.alpha = alpha
    }
}
