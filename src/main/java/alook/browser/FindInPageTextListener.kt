/*
 * Runs find-in-page on the current tab's WebView as the query changes, using the previous query to
 * tell a new search from a repeat.
 */
package alook.browser

import app.webview.TabManager

class FindInPageTextListener(
    private var lastQuery: String?,
    private val activity: BrowserActivity
) : (String) -> Unit {
    override fun invoke(query: String) {
        // An empty query clears the highlighted matches instead of searching.
        if (query.length > 0) {
            // Repeating the same query moves on to the next match
            if (query != lastQuery) {
                TabManager.instance.currentTab?.let { tab ->
                    tab.webView?.findAllAsync(query)
                }

            } else {
                TabManager.instance.currentTab?.let { tab ->
                    tab.webView?.findNext(true)
                }
            }
        } else {
            TabManager.instance.currentTab?.let { tab ->
                tab.webView?.clearMatches()
            }
        }
        // Updated on every call, even when the tab or WebView is null. After clearing with "",
        // typing "foo" again starts a fresh findAllAsync rather than findNext.
        lastQuery = query
    }
}
