/*
 * Listener for the floating video's expand animation. On start it clears and detaches the image
 * view and drops the activity's shield icon; on end it releases the animator and makes the video
 * fill its parent.
 */
package alook.browser

import alook.browser.video.VideoPlayerView
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView

class ImageExpandAnimatorListener(
    private val imageView: ImageView,
    private val activity: BrowserActivity,
    private val floatingVideo: VideoPlayerView
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        imageView.setImageBitmap(null)
        ViewUtils.removeFromParent(imageView)
        activity.shieldIcon = null
    }

    override fun onAnimationEnd(animation: Animator) {
        // Ignores the end of any animation that is no longer the activity's current videoAnimator.
        if (activity.videoAnimator !== animation) {
            return
        } else {
            activity.videoAnimator = null
            animation.removeAllListeners()
            // -1 is MATCH_PARENT, applied to both width and height.
            floatingVideo.layoutParams.width = -1
            floatingVideo.layoutParams.height = -1
        }
    }
}
