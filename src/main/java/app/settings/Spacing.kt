/*
 * Holds the shared horizontal inset: 24dp converted to pixels once.
 */
package app.settings

import alook.browser.dpToPx

object Spacing {
    val MARGIN = dpToPx(24)
}
