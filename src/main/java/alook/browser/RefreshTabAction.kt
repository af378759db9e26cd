/*
 * Callback that asks the captured tab to update its title and does nothing else.
 */
package alook.browser

import tabs.BrowserTab

class RefreshTabAction(tab: BrowserTab) :
    Function0<Unit> {
    /**
     * invoke
     */
    override fun invoke() {
        tab.updateTitle()
    }

    /**
     * tab
     */
    private val tab: BrowserTab = tab
}
