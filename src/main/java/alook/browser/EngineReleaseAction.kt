/*
 * Releases the tab's engine through TabManager unless its web view exists and reports ready; a
 * missing web view counts as not ready.
 */
package alook.browser

import tab.TabManager
import tab.TabState

class EngineReleaseAction(
    private val tab: TabState
) : () -> Unit {

    override fun invoke() {
        val webView = tab.webView
        val isReady = webView?.isReady == true
        if (isReady) return
        TabManager.releaseEngine(tab)
    }
}
