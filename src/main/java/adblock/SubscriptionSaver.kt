package adblock

import java.util.Properties

// Adds the subscription to the custom list and stores its name, url and enabled flag
class SubscriptionSaver(
    val store: SubscriptionStore,
    val subscription: AdBlockSubscription,
    val name: String?,
    val url: String,
) : (Properties) -> Unit {
    override fun invoke(
        next: Properties,
    ) {
        // The whole custom list is rewritten with this id appended: ids a and b plus c give
        // "a,b,c".
        next.setProperty("custom", (store.getCustomIds() + subscription.id).joinToString(","))
        next.setProperty("${subscription.id}.name", name)
        next.setProperty("${subscription.id}.url", url)
        next.setProperty("${subscription.id}.enabled", "true")
    }
}
