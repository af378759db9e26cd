/*
 * Grows a floating video view from its current size to its parent's width and height while moving
 * it to the origin, all over 315 ms.
 */
package alook.browser

import alook.browser.video.VideoPlayerView
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

class VideoShrinkAnimation(
    val activity: BrowserActivity,
    val animatorSet: AnimatorSet,
    val videoView: VideoPlayerView,
    val parentView: ViewGroup,
    val imageView: ImageView
) : () -> Unit {
    override fun invoke() {
        // Runs only if the activity still holds this AnimatorSet as its current video animator; if
        // another set has replaced it, nothing happens.
        if (activity.videoAnimator === animatorSet) {
            // Height and width animate as separate ints, for example from 200 px to 800 px, and
            // each has its own update listener.
            val heightAnim = ValueAnimator.ofInt(videoView.height, parentView.height)
            heightAnim.addUpdateListener(FloatingVideoHeightListener(videoView))
            val widthAnim = ValueAnimator.ofInt(videoView.width, parentView.width)
            widthAnim.addUpdateListener(FloatingVideoResizeListener(videoView))
            // All four animators run at once, so size and position change together.
            animatorSet.playTogether(
                heightAnim,
                widthAnim,
                ObjectAnimator.ofFloat(videoView, View.X, 0.0f),
                ObjectAnimator.ofFloat(videoView, View.Y, 0.0f)
            )
            animatorSet.duration = 315
            // The listener is given the image view, the activity and the video view so it can act
            // on animator events.
            animatorSet.addListener(ImageExpandAnimatorListener(imageView, activity, videoView))
            animatorSet.start()
            // The video's parent view is hidden right after the animation starts, while the
            // animation is still running.
            ViewUtils.setVisibleOrInvisible(videoView.parentView, false)
        }
    }
}
