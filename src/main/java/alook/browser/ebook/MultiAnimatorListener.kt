package alook.browser.ebook

import alook.browser.Dimens
import android.animation.ValueAnimator
import android.view.KeyEvent
import app.ui.EdgeSwipeView

/**
 * Animation listener shared by two animations.
 *
 * @param kind 0 fades the toolbars, any other value fades the edge swipe view.
 */
class MultiAnimatorListener(
    private val target: KeyEvent.Callback,
    private val kind: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The kind decides the target's type; a target that doesn't match it throws
        // ClassCastException.
        when (kind) {
            0 -> {
                // Fade bar.
                val activity = target as TxtEpubReaderActivity
                val value = animation.animatedValue as Float
                activity.headerToolbar.alpha = value
                activity.footerToolbar.alpha = value
            }
            else -> {
                // Fade edge swipe view.
                val view = target as EdgeSwipeView
                val value = animation.animatedValue as Float
                view.translationY = value
                // Alpha falls linearly with travel; e.g. half of fadeDistance gives 0.5, and the
                // full distance gives 0.
                view.alpha = 1f - value / Dimens.fadeDistance
            }
        }
    }
}
