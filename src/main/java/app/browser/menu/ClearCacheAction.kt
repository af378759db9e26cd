/*
 * Parameterless action whose only effect is showing the browser tour.
 */
package app.browser.menu

import alook.browser.BrowserTour

object ClearCacheAction : () -> Unit {
    override fun invoke() {
        BrowserTour.showTour()
    }
}
