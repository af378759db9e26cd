/*
 * Refreshes the ad-block subscription row: its subtitle becomes On when any subscription is
 * enabled and Off when none is, then the adapter redraws only that row.
 */
package app.settings.actions

import alook.browser.R
import alook.browser.getStringRes
import app.settings.ActionItem
import app.settings.SettingsFragment
import kotlin.jvm.internal.Ref

class SubscriptionStatusUpdate(
    private val subscriptionItem: Ref.ObjectRef<ActionItem>,
    private val fragment: SettingsFragment,
) : Function0<Unit> {
    override fun invoke() {
        // element must already hold the row's ActionItem, or !! throws.
        subscriptionItem.element!!.subtitle =
            getStringRes(if (adblock.getEnabledSubscriptions().isNotEmpty()) R.string.on else R.string.off)
        val adapter = fragment.recyclerView().adapter
        // Nothing is redrawn while the recycler view has no adapter.
        if (adapter != null) adapter.notifyItemChanged(fragment.items.indexOf(subscriptionItem.element!!))
    }
}
