/*
 * Matches map entries whose stored timestamp is earlier than the given now.
 */
package dlna

class ExpiredEntryFilter(private val now: Long) : (MutableMap.MutableEntry<String, Pair<String, Long>>) -> Boolean {
    override fun invoke(entry: MutableMap.MutableEntry<String, Pair<String, Long>>): Boolean {
        return entry.value.second < now
    }
}
