/*
 * On each animation frame, sets the floating video's height to the animator's value and requests
 * layout. The animator must produce Int values or the cast fails.
 */
package alook.browser

import alook.browser.video.VideoPlayerView
import android.animation.ValueAnimator

class FloatingVideoHeightListener(
    private val floatingVideo: VideoPlayerView
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        floatingVideo.layoutParams.height = animation.animatedValue as Int
        floatingVideo.requestLayout()
    }
}
