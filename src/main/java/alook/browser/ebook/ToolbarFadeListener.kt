/*
 * Sets both toolbars' alpha to the animated value on every frame.
 */
package alook.browser.ebook

import android.animation.ValueAnimator

/**
 * Listener to fade top/bottom toolbars.
 */
class ToolbarFadeListener(private val activity: TxtEpubReaderActivity) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        activity.headerToolbar.alpha = value
        activity.footerToolbar.alpha = value
        // Marked hidden on every frame, not only when the animation ends.
        activity.isUiHidden = true
    }
}
