/*
 * Styles an image button as hidden and gives it the same end-only padding that
 * EndPaddingButtonStyle sets.
 */
package alook.browser

import android.widget.ImageButton
import app.ui.util.Dimens
import app.ui.util.setVisibleOrHidden
import kotlin.jvm.internal.Lambda

object HiddenButtonStyle : Lambda<Unit>(1), (ImageButton) -> Unit {
    override fun invoke(button: ImageButton)
        {
            button.setVisibleOrHidden(false)
            button.setPaddingRelative(0, 0, Dimens.buttonPadding(), 0)
        }
}
