/*
 * Expands a floating video to fill its container. The video slides to the top-left corner while
 * two value animators grow its width and height to the container's size, all over 315 ms, and a
 * listener on the height animator handles the placeholder image and the final layout.
 */
package alook.browser

import alook.browser.video.VideoPlayerView
import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.ImageView
import kotlin.jvm.internal.Lambda

class FloatingVideoExpandAnimation(private val floatingVideo: VideoPlayerView, private val group: ViewGroup, private val view: ImageView) : Lambda<Unit>(0), () -> Unit {
            override fun invoke() {
        floatingVideo.animate().x(0F).y(0F).setDuration(315L).start()
        // Grow the video to the size of the container
        val heightAnimator = ValueAnimator.ofInt(floatingVideo.height, group.height)
        heightAnimator.duration = 315L
        // On each frame the animated pixel height is written into the layout params and a layout
        // is requested so the new size shows; for example, a 180 px high video in a 1920 px high
        // container grows from 180 to 1920 over 315 ms.
        heightAnimator.addUpdateListener { animator ->
            val layoutParams = floatingVideo.layoutParams
            layoutParams.height = animator.animatedValue as Int
            floatingVideo.requestLayout()
        }
        val widthAnimator = ValueAnimator.ofInt(floatingVideo.width, group.width)
        widthAnimator.duration = 315L
        widthAnimator.addUpdateListener { animator ->
            val layoutParams = floatingVideo.layoutParams
            layoutParams.width = animator.animatedValue as Int
            floatingVideo.requestLayout()
        }
        widthAnimator.start()
        // Only the height animator gets the listener; because both animators last 315 ms, its end
        // callback runs once both sizes have about reached the container's.
        heightAnimator.addListener(FloatingVideoExpandListener(view, floatingVideo))
        heightAnimator.start()
        // onExpanded is called right after the animations start, not when they end.
        floatingVideo.onExpanded()
    }
}
