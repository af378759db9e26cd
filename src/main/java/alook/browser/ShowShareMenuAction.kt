/*
 * When invoked, opens the activity's share menu for the URL with the page element's text content.
 */
package alook.browser

import tabs.PageElements

class ShowShareMenuAction(
    private val activity: BrowserActivity,
    private val url: String,
    private val bookmark: PageElements
) : () -> Unit {
    override fun invoke() {
        activity.showShareMenu(url, bookmark.textContent, null)
    }
}
