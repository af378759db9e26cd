/*
 * Restores a VideoPlayerView's size around a scale animation. When the animation ends, the parent
 * view's scale returns to 1 and the stored width and height go into the layout params before
 * updateWindowLayout.
 */
package alook.browser.video

import android.animation.Animator

class RestoreSizeListener(
    private val scaleX: Float,
    private val scaleY: Float,
    private val video: VideoPlayerView,
    private val width: Int,
    private val height: Int
) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        video.parentView.scaleY = 1.0f
        video.parentView.scaleX = 1.0f
        video.mLayoutParams.width = width
        video.mLayoutParams.height = height
        video.updateWindowLayout()
    }

    override fun onAnimationStart(animation: Animator) {
        // If either scale factor is greater than 1, the final size is set as the animation starts,
        // not only when it ends.
        if (scaleX > 1.0f || scaleY > 1.0f) {
            video.mLayoutParams.width = width
            video.mLayoutParams.height = height
            video.updateWindowLayout()
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
