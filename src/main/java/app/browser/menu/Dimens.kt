/*
 * Shared size: a 12 dp margin, converted to pixels when the object is first used.
 */
package app.browser.menu

import alook.browser.UiUtils

object Dimens {
    val smallMargin = UiUtils.dpToPx(12)
}
