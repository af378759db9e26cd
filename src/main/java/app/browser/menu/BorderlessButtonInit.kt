/*
 * Prepares a menu image button: a click listener that holds the menu only weakly, end padding of
 * one spacing unit, and a tint in the theme's button color.
 */
package app.browser.menu

import alook.browser.UiUtils
import alook.browser.theme.ThemeColors
import android.widget.ImageButton
import java.lang.ref.WeakReference

class BorderlessButtonInit(private val pageRef: WeakReference<BrowserMenu>) : (ImageButton) -> Unit {
    override fun invoke(button: ImageButton) {
        button.setOnClickListener(
            WeakDismissAndTrackClickListener(pageRef)
        )
        button.setPaddingRelative(0, 0, UiUtils.spacing, 0)
        button.setColorFilter(ThemeColors.buttonBackgroundColor)
    }
}
