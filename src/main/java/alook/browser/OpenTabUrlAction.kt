/*
 * Copies the text content of the given page elements to the clipboard.
 */
package alook.browser

import tabs.PageElements

class OpenTabUrlAction(
    private val activity: BrowserActivity,
    private val tab: PageElements
) : () -> Unit {
    override fun invoke() {
        ViewUtils.copyToClipboard(activity, tab.textContent)
    }
}
