/*
 * Task that passes the current tab, the stored value and true to the activity's openNewTab.
 */
package alook.browser

import tabs.TabManager

class OpenAdblockSettingsTask(
    private val activity: BrowserActivity,
    private val value: String
) : () -> Unit {
    override fun invoke() {
        this.activity.openNewTab(TabManager.getCurrentTab(), this.value, true)
    }
}
