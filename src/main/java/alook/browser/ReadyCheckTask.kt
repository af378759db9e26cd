/*
 * Reloads the tab through TabManager when the tab has no web view or the view's p() returns false.
 */
package alook.browser

import tabs.BrowserTab
import tabs.TabManager
import kotlin.jvm.functions.Function0

class ReadyCheckTask(
    private val tab: BrowserTab
) : Function0<Unit> {
    override fun invoke() {
        val webView = tab.webView
        if (webView == null || !webView.p()) {
            TabManager.reloadTab(tab)
        }
    }
}
