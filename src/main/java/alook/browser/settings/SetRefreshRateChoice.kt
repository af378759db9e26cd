/*
 * Sets the page turning rate from parallel lists, option index i picking rates[i], then refreshes
 * touch-to-scroll in each open tab.
 */
package alook.browser.settings

import app.settings.AppSettings
import app.webview.TabManager

class SetRefreshRateChoice(private val rates: Array<Int>, private val options: List<String>) :
    (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        AppSettings.pageTurningRate = rates[options.indexOf(it)]
        //Activate changes immediately
        for (tab in TabManager.tabs) {
            tab.updateTouchToScroll()
        }
    }
}
