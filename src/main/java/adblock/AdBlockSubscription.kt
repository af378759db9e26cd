package adblock

/**
 * One filter list: a catalog list (its id is a language code) or one the user added by URL
 * (custom, id "custom_" plus 32 hex digits).
 */
data class AdBlockSubscription(
    val id: String,
    val name: String,
    val url: String?,
    val enabled: Boolean = false,
    val custom: Boolean = false,
)

typealias Subscription = AdBlockSubscription
