/*
 * Animates the floating video's width: each frame sets the width to the animated Int value and
 * requests layout.
 */
package alook.browser

import alook.browser.video.VideoPlayerView
import android.animation.ValueAnimator

class FloatingVideoResizeListener(private val floatingVideo: VideoPlayerView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val videoLayoutParams = floatingVideo.layoutParams
        videoLayoutParams.width = animator.animatedValue as Int
        floatingVideo.requestLayout()
    }
}
