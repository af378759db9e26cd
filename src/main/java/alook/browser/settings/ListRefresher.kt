/*
 * Refreshes one ad-block subscription from an option click by passing a single-id list to the
 * activity's batch update.
 */
package alook.browser.settings

import adblock.AdBlockSubscription

/** Option callback that updates the given subscription. */
class ListRefresher(
    val adapter: AdBlockSubscription,
    val activity: BrowserSettingActivity,
) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        (o as Number).toInt()
        val ids = listOf(adapter.id)
        activity.updateSubscriptions(ids)
    }
}
