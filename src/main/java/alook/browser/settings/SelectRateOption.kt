/*
 * Saves the reader-mode script conversion code found at the chosen name's position, and reloads
 * the current tab only if reader mode is active in it.
 */
package alook.browser.settings

import alook.browser.ebook.ChineseScript
import app.settings.AppSettings
import app.webview.TabManager
import app.webview.TabState

internal class SelectRateOption(private val names: ArrayList<String>) : Function1<Any, Unit> {

    override fun invoke(it: Any) {
        val itemIndex = names.indexOf(it)
        // A value that is not in names is ignored, and nothing is saved.
        if (itemIndex != -1) {
            val code = ChineseScript.getCodeAt(itemIndex)
            AppSettings.setReaderModeAutoConvert(code)
            val tab = TabManager.instance.currentTab
            if (tab != null && tab.readerState == TabState.Active) {
                tab.reloadOnUiThread()
            }
        }
    }
}
