/*
 * An edit of the kind SubscriptionStore.update applies: an id starting with "custom_" gets its own
 * enabled key set; any other id is added to or removed from the comma-separated "official" set,
 * which drops empty entries and duplicates.
 */
package adblock

import java.util.Properties

class SetSubscriptionEnabled(
        private val subscriptionId: String,
        private val enabled: Boolean,
        private val store: SubscriptionStore
) : (Properties) -> Unit {
    override fun invoke(next: Properties) {
        if (subscriptionId.startsWith("custom_")) {
            next.setProperty("$subscriptionId.enabled", enabled.toString())
        } else {
            val list = store.values.getProperty("official", "").split(',')
                    .filterNot { it.isEmpty() }
                    .toMutableSet()
            if (enabled) {
                list += subscriptionId
            } else {
                list -= subscriptionId
            }
            next.setProperty("official", list.joinToString(","))
        }
    }
}
