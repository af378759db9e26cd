/*
 * Applies each animation frame to a view picked by kind. Kind 0 sets a VideoPlayerView's layout
 * height, and any other kind sets a CircleProgressView's progress.
 */
package alook.browser

import alook.browser.video.VideoPlayerView
import android.animation.ValueAnimator
import android.view.View
import app.ui.CircleProgressView

class AnimatorUpdateHandler(private val target: View, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            0 -> {
                val vp = target as VideoPlayerView
                // animatedValue must be an Int here and a Float below, or the cast throws.
                vp.layoutParams.height = animator.animatedValue as Int
                vp.requestLayout()
            }
            else -> {
                val cv = target as CircleProgressView
                cv.progress = animator.animatedValue as Float
                cv.invalidate()
            }
        }
    }
}
