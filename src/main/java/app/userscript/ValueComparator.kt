/*
 * Orders entries by script.sortKey(). Both values are cast to UserScriptBackupEntry, so other
 * types throw ClassCastException.
 */
package app.userscript

import java.util.Comparator

internal class ValueComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o1 as UserScriptBackupEntry).script.sortKey(),
            (o2 as UserScriptBackupEntry).script.sortKey()
        )
    }

}
