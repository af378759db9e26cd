/*
 * When the animation ends, puts the video player view back at x and y 0, then runs the completion
 * callback, so the callback sees the reset position.
 */
package alook.browser

import alook.browser.video.VideoPlayerView
import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class VideoAnimatorEndListener(
    private val videoPlayerView: VideoPlayerView,
    private val onComplete: () -> Unit
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        videoPlayerView.x = 0f
        videoPlayerView.y = 0f
        onComplete()
    }
}
