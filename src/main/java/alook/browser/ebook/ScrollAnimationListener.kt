/*
 * Turns absolute animated values into relative scrolls of the chapter list.
 */
package alook.browser.ebook

import android.animation.ValueAnimator

/**
 * Listener to perform scroll animation.
 */
class ScrollAnimationListener(private val scrollView: ChapterRecyclerView) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val value = animator.animatedValue as Int
        // The previous value is kept in animationOffset. Going from 0 to 30 gives a delta of -30,
        // so the list scrolls by -30.
        val delta = scrollView.animationOffset - value
        scrollView.animationOffset = value
        scrollView.scrollBy(0, delta)
    }
}
