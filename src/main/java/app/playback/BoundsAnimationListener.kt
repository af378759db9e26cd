/*
 * Interpolates the video window's x and y between fixed start and end positions on every animation
 * frame and then applies the new window layout.
 */
package app.playback

import alook.browser.video.VideoPlayerView
import android.animation.ValueAnimator
import kotlin.math.roundToInt

class BoundsAnimationListener(
    private val videoView: VideoPlayerView,
    private val startX: Int,
    private val endX: Int,
    private val startY: Int,
    private val endY: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Float values, or this cast throws.
        val progress = animation.animatedValue as Float
        // With startX 100, endX 300 and progress 0.25, x becomes round(200 × 0.25 + 100) = 150.
        videoView.windowLayoutParams.x = ((endX - startX).toFloat() * progress + startX).roundToInt()
        videoView.windowLayoutParams.y = ((endY - startY).toFloat() * progress + startY).roundToInt()
        videoView.updateWindowLayout()
    }
}
