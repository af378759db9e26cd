/*
 * Background thread that builds the domain list for matching. It collects the country codes of the
 * device locales and keeps those that have an asset file under domains. It reads each of these in
 * locale order, then the global file, and publishes the parsed list to DomainMatcher.domainList.
 */
package domains

import android.content.Context
import android.os.LocaleList
import android.text.TextUtils
import java.io.IOException
import java.util.Locale

class DomainLoaderThread(private val context: Context) : Thread() {

    override fun run() {
        val countries = LinkedHashSet<String>()
        val localeList = LocaleList.getDefault()
        for (i in 0 until localeList.size()) {
            val country = localeList.get(i).country
            if (!TextUtils.isEmpty(country)) {
                // A fixed locale for lowercasing keeps the match against asset names independent
                // of the user's language.
                countries.add(country.lowercase(Locale.US))
            }
        }

        val domains = LinkedHashSet<String>()

        val fileNames = LinkedHashSet<String>()
        val rawNames = try {
            context.assets.list("domains")
        } catch (e: IOException) {
            emptyArray<String>()
        }
        if (rawNames != null) {
            val names = rawNames.asList()
            fileNames.addAll(names)
        }

        val country = mutableListOf<String>().apply {
            for (country in countries) {
                if (fileNames.contains(country)) add(country)
            }
        }

        for (each in country) {
            DomainFileReader.readDomains(context, domains, each)
        }
        DomainFileReader.readDomains(context, domains, "global")
        val hosts = domains.toList()
        DomainMatcher.domainList = hosts.map {
            // parse throws IllegalStateException on a line with no host, such as an empty line,
            // and that ends this thread before domainList is set.
            DomainMatcher.Domain.DomainParser.parse(it)
        }
    }
}
