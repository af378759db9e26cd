/*
 * Applies the animator's current alpha to the player's overlay controls on every frame, leaving
 * the top and bottom bars untouched while the player is locked.
 */
package app.playback

import alook.browser.video.VideoPlayerView
import android.animation.ValueAnimator

class ControlsAlphaListener(private val videoView: VideoPlayerView) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val alpha = animation.animatedValue as Float
        if (!videoView.lock) {
            videoView.mBottomContainer.alpha = alpha
            videoView.mTopContainer.alpha = alpha
        }
        videoView.topStatusBarContainerView.alpha = alpha
        videoView.mLockSnapshotContainer.alpha = alpha
        videoView.mRestoreScreenButton.alpha = alpha
        // This is set on every frame, so after any update a later single tap in
        // VideoGestureListener takes the hide branch.
        videoView.autoHide = true
    }
}
