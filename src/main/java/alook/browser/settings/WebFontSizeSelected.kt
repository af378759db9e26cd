/*
 * Saves the chosen web page font size from values at the label's index and applies it to the open
 * tabs' web view settings.
 */
package alook.browser.settings

import alook.browser.AppUtils
import tabs.TabManager

internal class WebFontSizeSelected(
    private val values: Array<Int>,
    private val options: List<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        val userSelectedIndex = options.indexOf(it)
        val level = values[userSelectedIndex]
        AppUtils.putInt2("webPageFontSize", level)
        for (tab in TabManager.tabs) {
            // Tabs without a web view are skipped, and the size is read back from storage with a
            // default of 100.
            val settings = tab.webView?.settings ?: continue
            settings.b(
                AppUtils.getInt2("webPageFontSize", 100)
            )
        }
    }
}
