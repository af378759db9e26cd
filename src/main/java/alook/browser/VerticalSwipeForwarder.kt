/*
 * Moves the edge swipe view with a drag and, on release, snaps it to densityScale or 0. A view
 * that is gone is ignored.
 */
package alook.browser

import android.view.View
import app.ui.EdgeSwipeView

class VerticalSwipeForwarder(
    private val edgeSwipe: EdgeSwipeView
) : (Float, Boolean) -> Unit {
    override fun invoke(distance: Float, isRelease: Boolean) {
        if (edgeSwipe.visibility != View.GONE) {
            val translation: Float
            if (!isRelease) {
                translation = edgeSwipe.translationY + distance
            } else if (distance > 0.0f) {
                translation = Dimens.densityScale
            } else if (distance < 0.0f) {
                translation = 0.0f
            } else if (edgeSwipe.translationY > Dimens.densityScale / 2.0f) {
                translation = Dimens.densityScale
            } else {
                translation = 0.0f
            }
            edgeSwipe.setTranslationAnimated(translation, isRelease)
        }
    }
}
