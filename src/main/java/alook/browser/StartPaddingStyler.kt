package alook.browser

import android.widget.ImageButton
import app.ui.util.setGoneOrVisible
import org.jetbrains.anko.dip

/**
 * Sets the button's visibility from [AppUtils.isTablet] and applies
 * start padding.
 */
object StartPaddingStyler : Function1<ImageButton, Unit> {

    override fun invoke(button: ImageButton) {
        setGoneOrVisible(button, AppUtils.isTablet())
        // Padding is set whatever visibility was chosen above, and start becomes right in RTL.
        button.setPaddingRelative(button.context.dip(23), 0, 0, 0)
    }
}
