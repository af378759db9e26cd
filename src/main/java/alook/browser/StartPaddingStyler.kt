package alook.browser

import android.widget.ImageButton
import app.settings.AppSettings
import app.ui.util.setGoneOrVisible
import org.jetbrains.anko.dip

/**
 * Sets the button's visibility from [AppSettings.isTabletLayout] and applies
 * start padding.
 */
object StartPaddingStyler : Function1<ImageButton, Unit> {

    override fun invoke(button: ImageButton) {
        setGoneOrVisible(button, AppSettings.isTabletLayout())
        // Padding is set whatever visibility was chosen above, and start becomes right in RTL.
        button.setPaddingRelative(button.context.dip(23), 0, 0, 0)
    }
}
