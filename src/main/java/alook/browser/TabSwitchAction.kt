/*
 * Ignores its argument and starts the refresh timer for the stored tab index.
 */
package alook.browser

class TabSwitchAction(
    private val activity: BrowserActivity,
    private val tabIndex: Int
) : (Number) -> Unit {
    override fun invoke(value: Number) {
        activity.startRefreshTimer(tabIndex)
    }
}
