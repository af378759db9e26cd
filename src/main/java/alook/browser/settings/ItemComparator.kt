/*
 * Sorts ad-block subscriptions with enabled ones first, because o2 is compared before o1.
 */
package alook.browser.settings

import adblock.AdBlockSubscription

class ItemComparator : Comparator<AdBlockSubscription> {
    override fun compare(o1: AdBlockSubscription, o2: AdBlockSubscription): Int {
        return compareValues(o2.enabled, o1.enabled)
    }
}
