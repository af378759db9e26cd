/*
 * Styles an image button with no start, top or bottom padding and the shared button padding at the
 * end; relative padding follows the layout direction.
 */
package alook.browser

import android.widget.ImageButton
import app.ui.util.Dimens
import kotlin.jvm.internal.Lambda

object EndPaddingButtonStyle : Lambda<Unit>(1), (ImageButton) -> Unit {
    override fun invoke(button: ImageButton)
        {
            button.setPaddingRelative(0, 0, Dimens.buttonPadding(), 0)
        }
}
