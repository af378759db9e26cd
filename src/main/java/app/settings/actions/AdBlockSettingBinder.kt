/*
 * Opens the ad-block subscription list from the settings screen: invoking this builds an
 * AdBlockSubscriptionList, makes it the activity's current fragment and shows it, and sets its
 * pause callback to a SettingsEditDoneAction carrying a SubscriptionStatusUpdate for the
 * subscription row.
 */
package app.settings.actions

import adblock.AdBlockManager
import adblock.AdBlockSubscriptionList
import alook.browser.BrowserActionClickListener
import alook.browser.R
import alook.browser.getStringRes
import alook.browser.settings.BrowserSettingActivity
import app.settings.ActionItem
import app.settings.SettingsFragment
import kotlin.jvm.internal.Ref

class AdBlockSettingBinder(
    private val activity: BrowserSettingActivity,
    private val subscriptionItem: Ref.ObjectRef<ActionItem>,
    private val fragment: SettingsFragment,
) : Function0<Unit> {
    override fun invoke() {
        val statusUpdate = SubscriptionStatusUpdate(subscriptionItem, fragment)
        val listFragment = AdBlockSubscriptionList()
        listFragment.defaultTitle = getStringRes(R.string.adblock_plus)
        activity.currentFragment = listFragment
        activity.attachFragment(listFragment)
        listFragment.onPauseCallback = SettingsEditDoneAction(activity, statusUpdate)
        // The label is chosen once, from whether AdBlockManager is already updating rules when the
        // list opens.
        activity.actionButton().setText(
            if (AdBlockManager.rulesUpdating) R.string.updating___ else R.string.update)
        activity.actionButton().setOnClickListener(BrowserActionClickListener(2, activity))
        activity.showFragment(listFragment)
    }
}
