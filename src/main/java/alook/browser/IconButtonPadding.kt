/*
 * Sets a start padding from ScreenCutoutUtil on an image button, leaving the other sides at zero.
 */
package alook.browser

import util.ScreenCutoutUtil

object IconButtonPadding {
    fun apply(button: android.widget.ImageButton) = button.setPaddingRelative(ScreenCutoutUtil.startPadding(), 0, 0, 0)
}
