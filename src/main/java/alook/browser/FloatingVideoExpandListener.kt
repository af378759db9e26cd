/*
 * Listens to a floating video's expand animation: at start it clears and detaches the placeholder
 * image view, and at end it switches the video from its animated pixel size back to filling its
 * parent, so it keeps tracking later container size changes.
 */
package alook.browser

import alook.browser.video.VideoPlayerView
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView
import app.ui.util.removeFromParent
import org.jetbrains.anko.imageBitmap

class FloatingVideoExpandListener(private val view: ImageView, private val floatingVideo: VideoPlayerView) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // Back to MATCH_PARENT
            floatingVideo.layoutParams.width = -1
            floatingVideo.layoutParams.height = -1
        }
        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)
            // Clearing the bitmap before detaching means the removed image view no longer holds
            // the image.
            view.imageBitmap = null
            view.removeFromParent()
        }
    }
