/*
 * Asks the activity to restore the tab's WebView only when one exists but is already destroyed. A
 * null WebView ends the task.
 */
package alook.browser

import tabs.BrowserTab as Tab

class WebViewRestoreTask(
    private val tab: Tab,
    private val activity: BrowserActivity
) : () -> Unit {
    override fun invoke() {
        val oldWebView = tab.webView ?: return
        if (oldWebView.isDestroyed) {
            activity.restoreWebView(tab)
        }
    }
}
