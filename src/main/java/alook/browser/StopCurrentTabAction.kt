/*
 * Callback that stops loading in TabManager's current tab, if there is one. The activity argument
 * is not stored.
 */
package alook.browser

import tabs.BrowserTab
import tabs.TabManager

internal class StopCurrentTabAction(activity: BrowserActivity) :
    Function0<Unit> {
    /**
     * invoke
     */
    override fun invoke() {
        val currentTab: BrowserTab? = TabManager.getCurrentTab()
        currentTab?.stopLoading()
    }
}
