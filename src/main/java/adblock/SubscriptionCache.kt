/*
 * Downloads one text list per code into a sources directory, keeps HTTP validators beside each,
 * and compiles the cached lists for the currently active codes into a single bundle file.
 * updateSubscriptions drives the flow: it fetches every requested entry, builds a state text from
 * the store version and per-code hashes, and compares it with activeState and the meta file so an
 * unchanged set is not rebuilt. Otherwise bundle merges the lists, has Storage turn them into the
 * pending bundle, and publishes it. Source, metadata and meta files go through writeAtomically,
 * and failures end in revalidateCache. updateSubscriptions, saveSubscription and remove are
 * synchronized on the instance.
 */
package adblock

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.nio.charset.CodingErrorAction
import java.security.MessageDigest
import java.util.Properties
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlin.jvm.internal.Ref

class SubscriptionCache(val directory: File, store: RuleEngine) {

    val store: Storage = store
    val fallbackUrls: (String) -> String? = ::fallbackUrlFor
    val sourcesDir = File(directory, "sources")
    val activeFile = File(directory, "active.bin")
    val metaFile = File(directory, "active.meta")
    /**
     * State text of the bundle now in activeFile, in the same form updateSubscriptions builds;
     * null means no bundle has been adopted or published by this instance.
     */
    var activeState: String? = null

    data class Result(val failedCodes: Set<String>, val activated: Boolean)

    /**
     * A zero-length file counts as absent, so a list only counts once it has content.
     */
    fun isCached(code: String): Boolean {
        val file = fileFor(code)
        return file.isFile && file.length() > 0
    }

    // What the settings rows ask of one subscription's download
    fun hasRule(id: String) = isCached(id)
    fun lastUpdateTime(id: String) = getLastUpdated(id)
    /** A list in place that was never downloaded here. */
    fun hasBundledRules(id: String) = isCached(id) && getLastUpdated(id) == 0L

    /**
     * Returns the "updated" millisecond stamp that fetchSubscription writes; 0 when no metadata
     * exists or the value is not a number, which hasBundledRules relies on.
     */
    fun getLastUpdated(code: String): Long {
        fileFor(code) // rejects malformed codes
        val file = File(sourcesDir, "$code.http")
        if (!file.isFile) return 0L
        val props = Properties()
        file.inputStream().use { props.load(it) }
        return props.getProperty("updated", "0").toLongOrNull() ?: 0L
    }

    interface Storage {
        fun version(): Int
        fun isValid(file: File): Boolean
        fun replaceFile(source: File, target: File): Boolean
        fun clear()
    }

    @Synchronized
    fun updateSubscriptions(
        subscriptions: Map<String, String>,
        activationCountries: () -> List<String>,
        onProgress: (Int) -> Unit
    ): Result {
        // mkdirs returns false when the directory already exists, so only a false result without
        // an existing directory is an error.
        if (!sourcesDir.mkdirs() && !sourcesDir.isDirectory) {
            throw IOException("Cannot create subscription directory")
        }

        val failed = LinkedHashSet<String>()
        val entries = subscriptions.entries.toList()
        onProgress(0)
        // A failing entry is recorded and the loop continues, so one bad list does not stop the
        // others from updating.
        for ((index, entry) in entries.withIndex()) {
            try {
                val fractionRef = kotlin.jvm.internal.Ref.FloatRef()
                // The float box is new for each entry, so the fraction restarts at 0 for each
                // list.
                val reporter = ProgressReporter(fractionRef, onProgress, index, entries)
                fetchSubscription(entry.key, entry.value, reporter)
            } catch (e: IOException) {
                failed += entry.key
            }
            // Downloads occupy 0–90 of the progress range; for example, with 4 entries, finishing
            // index 1 reports 2*90/4 = 45.
            onProgress(((index + 1) * 90 / entries.size).coerceIn(0, 90))
        }
        onProgress(95)

        // Codes are deduplicated and sorted so the same set always yields the same state text,
        // whatever order the caller returns them in.
        val active = activationCountries().filter(NonEmptyFilter)
        val countries = active.distinct().sorted()
        val available = countries.filter(::isCached)
        // An active code with no cached list is reported as failed even though no download was
        // attempted for it.
        failed += countries - available.toSet()
        // State format: the store version on the first line, then one "code:sha256" line per code,
        // or "code:missing" when the list is not cached.
        val state = buildString {
            appendLine(store.version())
            for (code in countries) appendLine("$code:${if (isCached(code)) hashFile(fileFor(code)) else "missing"}")
        }
        // Same version and identical list hashes mean the active bundle already matches, so
        // nothing is rebuilt.
        if (activeState == state) {
            onProgress(100)
            return Result(failed, activated = true)
        }
        // activeState is null only before this instance has adopted a bundle, so the meta file
        // left by an earlier publish is checked once. It is taken over only if its version
        // matches, its codes are all still active, and the bundle hash and store validation agree.
        if (activeState == null && metaFile.isFile && activeFile.isFile) {
            // The meta file holds the state text followed by "cache-sha256:" and the hash of the active bundle
            val previousMeta = metaFile.readText()
            val previousState = previousMeta.substringBefore("cache-sha256:")
            val previousHash = previousMeta.substringAfter("cache-sha256:", "").trim()
            val previousCodes = previousState.lineSequence().drop(1).filter(NonEmptyLineFilter)
                .map(ColonTailSplitter).toList()
            if (previousState.substringBefore('\n') == store.version().toString() &&
                countries.containsAll(previousCodes) && previousHash.isNotEmpty() &&
                hashFile(activeFile) == previousHash && store.isValid(activeFile)) {
                activeState = previousState
                if (activeState == state) {
                    onProgress(100)
                    return Result(failed, activated = true)
                }
            }
        }
        // Both temporary files are deleted in finally, whether bundling succeeds, falls back or
        // throws.
        val merged = File(directory, "merged.pending.txt")
        val pending = File(directory, "bundle.pending.bin")
        return try {
            bundle(merged, pending, countries, available, activationCountries, onProgress, failed, state)
        } catch (e: IOException) {
            revalidateCache(activationCountries, failed)
        } finally {
            merged.delete()
            pending.delete()
        }
    }

    private fun bundle(
        merged: File,
        pending: File,
        countries: List<String>,
        available: List<String>,
        activationCountries: () -> List<String>,
        onProgress: (Int) -> Unit,
        failed: LinkedHashSet<String>,
        state: String
    ): Result {
        // Each list is followed by a newline so the last rule of one file cannot join the first
        // rule of the next; the limit counts that extra byte.
        merged.outputStream().use { output ->
            var limit = 0L
            for (code in available) {
                val source = fileFor(code)
                limit += source.length() + 1
                // The merged cap is 3 × 16 MiB; exceeding it throws and the caller falls back to
                // revalidateCache.
                if (limit > 50_331_648L) throw IOException("Merged subscription size limit")
                source.inputStream().use { it.copyTo(output, 8 * 0x400) }
                output.write('\n'.code)
            }
        }

        // If the store reports that it could not build the pending bundle from the merged text,
        // the current bundle is kept or dropped by revalidateCache.
        if (!store.replaceFile(merged, pending)) return revalidateCache(activationCountries, failed)

        val activeAfterCompile = activationCountries()
            .filter(NonEmptyFilter)
            .distinct().sorted()
        // The active list is read again after compiling; if it changed meanwhile, a run with no
        // downloads rebuilds for the new set and its failures are merged with these.
        if (activeAfterCompile != countries) {
            val retry = updateSubscriptions(emptyMap(), activationCountries, onProgress)
            return Result(retry.failedCodes + failed, retry.activated)
        }

        // The hash is taken before the rename, while the bytes are still in pending.
        val publishedState = state + "cache-sha256:" + hashFile(pending) + "\n"
        if (!store.isValid(pending)) return revalidateCache(activationCountries, failed)
        if (!pending.renameTo(activeFile)) {
            // A failed rename keeps the old bundle only if it still exists and validates;
            // otherwise the store is cleared so no stale state remains.
            if (!activeFile.isFile || !store.isValid(activeFile)) {
                store.clear()
                activeState = null
            }
            return revalidateCache(activationCountries, failed)
        }
        activeState = state
        // The meta file is written only after activeFile is in place, so a meta file never
        // describes a bundle that was not published.
        writeAtomically(metaFile, publishedState.toByteArray(Charsets.UTF_8))
        onProgress(100)
        return Result(failed, activated = true)
    }

    /**
     * Keeps the current bundle only when every code recorded in activeState is still active; a
     * bundle for extra codes is acceptable, one relying on a deactivated code is cleared. Always
     * reports activated = false.
     */
    fun revalidateCache(activationCountries: () -> List<String>, failed: LinkedHashSet<String>): Result {
        val countries = activeState?.lineSequence()?.drop(1)?.filter(NonEmptyFilter)?.map(ColonSplitter)?.toList()
        val active = activationCountries().filter(NonEmptyFilter)
        val currentCountries = active.distinct().sorted()
        if (countries == null || !currentCountries.containsAll(countries)) {
            store.clear()
            activeState = null
        }
        return Result(failed, activated = false)
    }

    /**
     * Maps one entry's download fraction onto its slice of 0–90.
     */
    private class ProgressReporter(
        private val fractionRef: Ref.FloatRef, private val onProgress: (Int) -> Unit,
        private val index: Int, private val entries: List<Map.Entry<String, String>>
    ) : (Float) -> Unit {
        override fun invoke(value: Float) {
            // maxOf keeps progress from moving backward when a fallback download restarts from
            // zero.
            fractionRef.element = maxOf(fractionRef.element, value)
            // For example, index 1 of 4 entries at fraction 0.5 gives (1.5 × 90) / 4 = 33.75,
            // reported as 33.
            onProgress(((index + fractionRef.element) * 90 / entries.size).toInt().coerceIn(0, 90))
        }
    }

    fun fetchSubscription(countryCode: String, url: String, progress: (Float) -> Unit) {
        val outputFile = fileFor(countryCode)
        val httpFile = File(sourcesDir, "$countryCode.http")
        val metadata = Properties()
        if (httpFile.isFile) httpFile.inputStream().use { metadata.load(it) }
        // When the main URL fails, a fallback URL (if one exists) is tried as a ZIP archive;
        // without one the original exception propagates.
        val text = try {
            downloadFromUrl(countryCode, url, metadata, zipped = false, progress)
        } catch (noMain: IOException) {
            val backup = fallbackUrls(countryCode) ?: throw noMain
            downloadFromUrl(countryCode, backup, metadata, zipped = true, progress)
        }
        // A null result means 304 Not Modified, so the cached text stays but the update time is
        // still refreshed.
        text?.let { writeAtomically(outputFile, it.toByteArray(Charsets.UTF_8)) }
        metadata.setProperty("updated", System.currentTimeMillis().toString())
        ByteArrayOutputStream().also { metadata.store(it, null) }.toByteArray().let { writeAtomically(httpFile, it) }
        progress(1f)
    }

    fun downloadFromUrl(
        countryCode: String,
        url: String,
        metadata: Properties,
        zipped: Boolean,
        progress: (Float) -> Unit
    ): String? {
        val connection = (URL(url).openConnection() as HttpURLConnection)
        try {
            connection.connectTimeout = 20_000
            connection.readTimeout = 30_000
            // Conditional headers are sent only when a cached list exists and came from this same
            // URL, so a changed URL always downloads in full.
            if (isCached(countryCode) && metadata.getProperty("url") == url) {
                metadata.getProperty("etag")?.let { connection.setRequestProperty("If-None-Match", it) }
                metadata.getProperty("modified")?.let { connection.setRequestProperty("If-Modified-Since", it) }
            }
            // A 304 is accepted only while the cached file exists; otherwise it falls through and
            // fails as a non-200 status.
            if (connection.responseCode == HttpURLConnection.HTTP_NOT_MODIFIED && isCached(countryCode)) return null
            if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${connection.responseCode}")
            // contentLengthLong is -1 when the server sends no length, which skips both the early
            // check and the truncation check.
            val expected = connection.contentLengthLong
            if (expected > compactionLimit) throw IOException("Subscription size limit")
            val bytes = connection.inputStream.use { input ->
                val output = ByteArrayOutputStream()
                val buffer = ByteArray(0x4000)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    if (output.size() + read > compactionLimit) throw IOException("Subscription size limit")
                    output.write(buffer, 0, read)
                    val fraction = if (expected > 0) output.size().toFloat() / expected
                        else minOf(output.size().toFloat() / compactionLimit, 0.95f)
                    progress(fraction.coerceAtMost(0.99f))
                }
                output.toByteArray()
            }
            if (expected >= 0 && bytes.size.toLong() != expected) throw IOException("Truncated subscription")
            val decoded = decodeText(if (zipped) unzipSubscription("$countryCode.txt", bytes) else bytes)
            // Metadata is replaced only after a successful decode, so a failed download keeps the
            // old validators.
            metadata.clear()
            metadata.setProperty("url", url)
            connection.getHeaderField("ETag")?.let { metadata.setProperty("etag", it) }
            connection.getHeaderField("Last-Modified")?.let { metadata.setProperty("modified", it) }
            return decoded
        } finally {
            connection.disconnect()
        }
    }

    @Synchronized
    fun saveSubscription(countryCode: String, data: ByteArray) {
        // Never overwrites an existing list, so supplied data only fills in codes that have no
        // cached list.
        if (isCached(countryCode)) return
        val file = fileFor(countryCode)
        writeAtomically(file, decodeText(data).toByteArray(Charsets.UTF_8))
    }

    @Synchronized
    fun remove(code: String) {
        for (file in listOf(fileFor(code), File(sourcesDir, "$code.http"))) {
            // Both the list and its metadata are removed; a missing file is not an error.
            if (file.exists() && !file.delete()) throw IOException("Cannot remove subscription file")
        }
    }

    fun fileFor(countryCode: String): File {
        // Accepts only lowercase letters or "custom_" plus 32 lowercase hex digits; anything else
        // throws IllegalArgumentException, which also keeps path separators out of file names.
        require(Pattern.compile("[a-z]+|custom_[0-9a-f]{32}").matcher(countryCode).matches())
        return File(sourcesDir, "$countryCode.txt")
    }

    companion object {
        /**
         * 4096 × 4096 = 16,777,216 bytes (16 MiB), the per-list cap for downloads, decoded text
         * and ZIP expansion.
         */
        private const val compactionLimit = 0x1000 * 0x1000L

        fun writeAtomically(file: File, data: ByteArray) {
            if (!file.parentFile.mkdirs() && !file.parentFile.isDirectory) throw IOException("Cannot create rule directory")
            val pending = File(file.parentFile, "${file.name}.pending")
            try {
                pending.outputStream().use { output ->
                    output.write(data)
                    // Syncing before the rename means a published file already has all its bytes
                    // on disk.
                    output.fd.sync()
                }
                if (!pending.renameTo(file)) throw IOException("Cannot publish ${file.name}")
            } finally {
                // After a successful rename the pending file no longer exists, so this delete only
                // cleans up after a failure.
                pending.delete()
            }
        }

        fun hashFile(file: File): String {
            val digest = MessageDigest.getInstance("SHA-256")
            file.inputStream().use { input ->
                val buffer = ByteArray(0x4000)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    digest.update(buffer, 0, read)
                }
            }
            // Produces 64 lowercase hex characters, two per digest byte.
            return digest.digest().joinToString("", transform = ByteHexFormatter)
        }

        fun decodeText(data: ByteArray): String {
            if (data.isEmpty() || data.size > compactionLimit) throw IOException("Empty or oversized subscription")
            val text = Charsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(data))
                .toString()
                .removePrefix("\uFEFF")
            // Rejects NUL characters, blank text and text whose first non-blank character is '<',
            // as a markup page would be.
            if (text.indexOf('\u0000') >= 0 || text.trim().isEmpty() || text.trim().startsWith("<")) {
                throw IOException("Invalid subscription text")
            }
            return text
        }

        fun unzipSubscription(preferredName: String, data: ByteArray): ByteArray {
            var preferred: ByteArray? = null
            var firstMain: ByteArray? = null
            ZipInputStream(ByteArrayInputStream(data)).use { zip ->
                var entry: ZipEntry?
                val buffer = ByteArray(0x4000)
                // The total covers every entry, including non-.txt ones, so the cap limits the
                // whole archive's expansion.
                var expandedTotal = 0
                while (zip.nextEntry.also { entry = it } != null) {
                    val output = ByteArrayOutputStream()
                    while (true) {
                        val read = zip.read(buffer)
                        if (read < 0) break
                        expandedTotal += read
                        if (expandedTotal > compactionLimit) throw IOException("Expanded subscription size limit")
                        output.write(buffer, 0, read)
                    }
                    // Only .txt entries are kept; the exact name, such as "de.txt" for code "de",
                    // wins over the first .txt entry found.
                    if (entry?.isDirectory != true && entry!!.name.endsWith(".txt")) {
                        firstMain = firstMain ?: output.toByteArray()
                        if (entry!!.name == preferredName) preferred = output.toByteArray()
                    }
                }
            }
            return preferred ?: firstMain ?: throw IOException("Missing subscription text in ZIP")
        }
        private val ByteHexFormatter: (Byte) -> String = { "%02x".format(it.toInt() and 0xFF) }
        private val NonEmptyFilter: (String) -> Boolean = { it.isNotEmpty() }
        private val ColonSplitter: (String) -> String = { it.substringBefore(':') }
        private val NonEmptyLineFilter: (String) -> Boolean = { it.isNotEmpty() }
        private val ColonTailSplitter: (String) -> String = { it.substringBefore(':') }
    }
}
