/*
 * Shows ad-block subscriptions in a settings list, giving each SubscriptionItem its own row layout
 * and leaving other items to the base SettingsAdapter. Binding copies the subscription's name,
 * status and enabled flag into the row and sends toggle, action-button and long-press events to
 * the item's callbacks.
 */
package adblock

import alook.browser.Dimens
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.settings.SettingsAdapter
import app.settings.SettingsFragment
import org.jetbrains.anko.dip

class AdBlockSubscriptionList : SettingsFragment() {
    override fun createAdapter(): SettingsAdapter =
        object : SettingsAdapter(this@AdBlockSubscriptionList, items) {
            // Subscription rows use their own view type
            override fun getItemViewType(position: Int): Int =
                when (items[position]) {
                    is SubscriptionItem -> 1000
                    else -> super.getItemViewType(position)
                }

            override fun onCreateViewHolder(
                parent: RecyclerView,
                viewType: Int,
            ): RecyclerView.ViewHolder =
                when (viewType) {
                    // View type 1000 has to match the value getItemViewType returns for
                    // SubscriptionItem rows, so those rows never reach the base adapter.
                    1000 -> SubscriptionViewHolder(parent)
                    else -> super.onCreateViewHolder(parent, viewType)
                }

            override fun onBindViewHolder(
                holder: RecyclerView.ViewHolder,
                position: Int,
            ) {
                // Rows of any other view type are bound by the base adapter.
                if (holder !is SubscriptionViewHolder) {
                    super.onBindViewHolder(holder, position)
                    return
                }
                val item = items[position] as SubscriptionItem
                holder.titleView.text = item.subscription.name
                holder.subtitleView.text = item.status
                holder.subtitleView.isVisible = item.subscription.enabled
                // Enabled rows get 64dp, converted to pixels for this context, to fit the status
                // line; disabled rows hide the subtitle and use Dimens.SIZE_48DP.
                holder.itemView.minimumHeight =
                    if (item.subscription.enabled) {
                        holder.itemView.context.dip(64)
                    } else {
                        Dimens.SIZE_48DP
                    }
                // Clearing the listener before setting isChecked keeps a recycled holder from
                // firing the previous item's callback.
                holder.switchView.setOnCheckedChangeListener(null)
                holder.switchView.isChecked = item.subscription.enabled
                holder.switchView.contentDescription = item.subscription.name
                holder.switchView.setOnCheckedChangeListener { _, value ->
                    item.onCheckedChange(value)
                }
                holder.actionButton.isVisible = item.subscription.custom
                holder.actionButton.setOnClickListener { item.onClick2(it) }
                holder.itemView.setOnLongClickListener {
                    item.onReset()
                    true
                }
            }
        }
}
