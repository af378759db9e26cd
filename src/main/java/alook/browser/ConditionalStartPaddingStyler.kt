package alook.browser

import android.widget.ImageButton
import app.settings.AppSettings
import org.jetbrains.anko.dip

/**
 * Applies start padding to the button when [AppSettings.isTabletLayout]
 * returns true.
 */
object ConditionalStartPaddingStyler : Function1<ImageButton, Unit> {

    override fun invoke(button: ImageButton) {
        // Unlike StartPaddingStyler, this leaves visibility alone, and non-tablet padding stays as
        // it is.
        if (AppUtils.isTablet()) {
            button.setPaddingRelative(button.context.dip(23), 0, 0, 0)
        }
    }
}
