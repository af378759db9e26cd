/*
 * Keeps the ad-block subscription settings as a Properties map loaded from a file, where
 * "official" lists enabled catalog ids, "custom" lists custom ids, and each custom id has name,
 * url and enabled keys. Changes go through update, which applies an edit function such as
 * SetSubscriptionEnabled to a copy and swaps the copy in only after it has been written to disk.
 */
package adblock

import java.io.File
import java.io.IOException
import java.util.Properties

class SubscriptionStore(val file: File, lang: String) {
    var values: Properties = Properties()
        private set

    @Synchronized
    fun getSubscriptions(): List<AdBlockSubscription> {
        val enabledSet = values.getProperty("official", "").split(',').toSet()
        val official = SubscriptionCatalog.defaultSubscriptions.map { (id, name, url, _, custom) ->
            AdBlockSubscription(id, name, url, id in enabledSet, custom)
        }
        return getCustomIds().map {
            val prefix = "$it."
            val name = values.getProperty("${prefix}name")
            val url = values.getProperty("${prefix}url")
            val enabled = values.getProperty("${prefix}enabled") == "true"
            AdBlockSubscription(it, name, url, enabled, true)
        }.sortedWith(SubscriptionNameComparator()) + official
    }

    @Synchronized
    @Throws(IOException::class)
    fun update(fn: (Properties) -> Unit) {
        // The edit works on a copy, so values stays unchanged if the edit or the write throws.
        val next = Properties()
        next.putAll(values)
        fn(next)
        if (!file.parentFile!!.mkdirs() && !file.parentFile!!.isDirectory) {
            throw IOException("Cannot create subscription directory")
        }
        // Writes a side file, syncs it, then renames it onto the target; values is replaced only
        // if the rename succeeds, and the side file is deleted either way.
        val pending = File(file.parentFile, file.name + ".pending")
        val result = runCatching {
            pending.outputStream().use {
                next.store(it, null)
                it.fd.sync()
            }
            if (!pending.renameTo(file)) {
                throw IOException("Cannot save subscriptions")
            }
            values = next
        }
        pending.delete()
        result.getOrThrow()
    }

    fun getCustomIds(): ArrayList<String> {
        return values.getProperty("custom", "")
                .split(',')
                .filterNotTo(ArrayList()) { it.isEmpty() }
    }

    init {
        val next = Properties()
        if (file.isFile) {
            file.inputStream().use(next::load)
        } else {
            // With no file yet, English plus the device language is enabled, keeping only catalog
            // ids, e.g. "de" gives "en,de" and "en" gives just "en".
            next.setProperty(
                    "official",
                    listOf("en", when (lang) {
                        "in" -> "id"
                        "iw" -> "he"
                        else -> lang
                    }).distinct().filter { lang ->
                        SubscriptionCatalog.defaultSubscriptions.any {
                            it.id == lang
                        }
                    }.joinToString(","))
        }
        values = next
    }
}
