/*
 * Asks the activity for the page list of the bound tab.
 */
package alook.browser

import tabs.BrowserTab

class ShowTabAction(val activity: BrowserActivity, val tab: BrowserTab) : () -> Unit {

    override fun invoke() {
        activity.requestPageList(tab)
    }
}
