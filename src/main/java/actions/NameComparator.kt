/*
 * Orders SiteGroup values by their name using compareValues.
 */
package actions

import java.util.Comparator

class NameComparator<T : SiteGroup> : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        return compareValues(a.name, b.name)
    }
}
