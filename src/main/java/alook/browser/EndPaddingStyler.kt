package alook.browser

import android.widget.ImageButton
import org.jetbrains.anko.dip

/**
 * Applies end padding to the button.
 */
object EndPaddingStyler : Function1<ImageButton, Unit> {

    override fun invoke(button: ImageButton) {
        // End padding is on the left in right-to-left layouts, and the other sides are zero.
        button.setPaddingRelative(0, 0, button.context.dip(23), 0)
    }
}
