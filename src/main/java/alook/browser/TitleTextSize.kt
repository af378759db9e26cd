/*
 * Sets title text to 15.5 on large screens and 14.5 on all others.
 */
package alook.browser

import util.ScreenCutoutUtil

object TitleTextSize {
    fun apply(titleText: android.widget.TextView) = titleText.setTextSize(if (ScreenCutoutUtil.isLargeScreen()) 15.5f else 14.5f)
}
