/*
 * Styler that hides the given button by passing false to setVisibleOrHidden.
 */
package alook.browser

import android.widget.ImageButton
import app.ui.util.setVisibleOrHidden

object HideButtonStyler : Function1<ImageButton, Unit> {
    override fun invoke(button: ImageButton) {
        setVisibleOrHidden(button, false)
    }
}
