/*
 * Orders subscriptions by name, case folded with Locale.ROOT; elements that aren't
 * AdBlockSubscription fail the cast.
 */
package adblock

import java.util.Locale

class SubscriptionNameComparator<T> : Comparator<T> {
    override fun compare(
        a: T,
        b: T,
    ): Int =
        compareValues(
            (a as AdBlockSubscription).name.lowercase(Locale.ROOT),
            (b as AdBlockSubscription).name.lowercase(Locale.ROOT),
        )
}
