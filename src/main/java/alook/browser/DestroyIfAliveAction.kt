/*
 * Selects the tab in TabManager unless its web view is already destroyed.
 */
package alook.browser

import tabs.BrowserTab
import tabs.TabManager

class DestroyIfAliveAction(private val tab: BrowserTab) : () -> Unit {

    override fun invoke() {
        destroyIfAlive()
    }

    private fun destroyIfAlive() {
        // A null web view counts as not destroyed, so the tab is still selected.
        val destroyed = tab.webView?.isDestroyed ?: false
        if (!destroyed) {
            TabManager.selectTab(tab)
        }
    }
}
