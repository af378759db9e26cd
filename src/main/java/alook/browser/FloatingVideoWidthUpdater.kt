/*
 * Sets the floating video's layout width to each animated Int value, then requests layout so the
 * new width is applied.
 */
package alook.browser

import alook.browser.video.VideoPlayerView
import android.animation.ValueAnimator

class FloatingVideoWidthUpdater(
    private val floatingVideo: VideoPlayerView
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val layoutParams = floatingVideo.layoutParams
        layoutParams.width = animation.animatedValue as Int
        floatingVideo.requestLayout()
    }
}
