/*
 * Wraps a subscription as a Switch settings item, carrying its status text and three row event
 * callbacks.
 */
package adblock

import android.view.View
import app.settings.ItemType
import app.settings.SettingsItem

class SubscriptionItem(
    val subscription: AdBlockSubscription,
    val status: String,
    val onCheckedChange: (Boolean) -> Unit,
    val onReset: () -> Unit,
    val onClick2: (View) -> Unit,
) : SettingsItem(subscription.name, subscription.enabled, ItemType.Switch)
