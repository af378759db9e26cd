/*
 * Animator listener that returns a VideoPlayerView to a fixed width and height after a scale
 * animation. At the end it resets the parent view's scale to 1 and pushes the size through the
 * layout params and updateWindowLayout.
 */
package alook.browser.video

import android.animation.Animator

class RestoreSizeAltListener(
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
        // If either factor is above 1, the target size is also applied before the animation runs;
        // otherwise it is applied only at the end.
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
