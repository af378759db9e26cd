/*
 * Saves the font-size code paired with the chosen name, then sets it as textZoom on every tab's
 * web view.
 */
package alook.browser.settings

import app.settings.AppSettings
import app.webview.TabManager

 internal class ApplyTextZoom(private val codes: Array<Int>, private val names: List<String>) : Function1<Any, Unit> {

    override fun invoke(it: Any) {
        // names and codes are matched by position, so the second name selects codes[1].
        val index = names.indexOf(it)
        AppSettings.setWebPageFontSize(codes[index])

        val tabs = TabManager.instance.tabs
        for (tab in tabs) {
            tab.getWebView()?.settings?.textZoom = AppSettings.getWebPageFontSize()
        }
    }
}
