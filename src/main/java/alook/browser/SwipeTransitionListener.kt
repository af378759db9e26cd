/*
 * Updates the back and forward swipe indicators while a swipe moves. Only the view on the
 * translation's side is visible, and its alpha reaches full at a quarter of the capped container
 * width.
 */
package alook.browser

class SwipeTransitionListener(
    private val activity: BrowserActivity
) : (Float, Boolean) -> Unit {
    override fun invoke(translation: Float, pivotChanged: Boolean) {
        val threshold = maxSwipeWidth.coerceAtMost(activity.getWebViewContainer().width) / 4f
        activity.swipeBackView.visibility =
            if (translation > 0) android.view.View.VISIBLE
            else android.view.View.INVISIBLE
        activity.swipeForwardView.visibility =
            if (translation < 0) android.view.View.VISIBLE
            else android.view.View.INVISIBLE
        // E.g. a threshold of 250 and a translation of 125 give alpha 0.5, and 300 is capped at 1.
        activity.swipeBackView.alpha = (translation / threshold).coerceAtMost(1f)
        activity.swipeForwardView.alpha = (-translation / threshold).coerceAtMost(1f)
        if (pivotChanged) {
            activity.getWebViewContainer().requestLayout()
        }
    }
}
