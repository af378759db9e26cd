/*
 * Stores the Boolean pull-to-refresh setting and applies the stored value to each tab's web view,
 * skipping tabs that have none.
 */
package alook.browser.settings

import app.settings.AppSettings
import app.webview.TabManager

 internal object ApplySwipeRefresh : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        AppSettings.setPullToRefresh(it as Boolean)
        val tabs = TabManager.instance.tabs
        for (tab in tabs) {
            tab.getWebView()?.enableSwipeRefresh(AppSettings.isPullToRefresh())
        }
    }
}
