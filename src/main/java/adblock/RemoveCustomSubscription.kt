/*
 * An edit of the kind SubscriptionStore.update applies: drops one custom id from the
 * comma-separated "custom" list and removes its name, url and enabled keys.
 */
package adblock

import java.util.Properties

class RemoveCustomSubscription(
        private val store: SubscriptionStore,
        private val customId: String
): (Properties) -> Unit {
    override fun invoke(next: Properties) {
        next.setProperty("custom", store.getCustomIds()
                .filter { it != customId }
                .joinToString(","))
        listOf("name", "url", "enabled")
                .forEach {
                    next.remove("$customId.$it")
                }
    }
}
