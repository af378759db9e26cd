/*
 * Reads one country's domain list from the app assets, one domain per line, into the caller's set.
 */
package domains

import android.content.Context
import java.io.IOException

object DomainFileReader {
    fun readDomains(context: Context, domains: LinkedHashSet<String>, country: String) {
        val lines = try {
            context.assets.open("domains/$country")
                .bufferedReader(Charsets.UTF_8)
                .useLines { it.toList() }
        } catch (e: IOException) {
            // A missing or unreadable asset adds nothing.
            emptyList<String>()
        }
        // The LinkedHashSet keeps the first occurrence of each line in insertion order and drops
        // duplicates.
        domains.addAll(lines)
    }
}
