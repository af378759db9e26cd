/*
 * Saves the download thread count from values at the chosen label's index in options, so the first
 * label saves values[0].
 */
package alook.browser.settings

import alook.browser.AppUtils

internal class DownloadThreadCountSelected(
    private val values: Array<Int>,
    private val options: List<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        val userSelectedIndex = options.indexOf(it)
        val level = values[userSelectedIndex]
        AppUtils.putInt2("downloadThreadCount", level)
    }
}
