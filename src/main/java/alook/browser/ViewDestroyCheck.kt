/*
 * Selects the tab unless its web view exists and is destroyed; a null view still selects.
 */
package alook.browser

class ViewDestroyCheck(private val tab: tabs.BrowserTab) {
    fun run() {
        val v = tab.webView
        if (v != null && v.isDestroyed) return
        tabs.TabManager.selectTab(tab)
    }
}
