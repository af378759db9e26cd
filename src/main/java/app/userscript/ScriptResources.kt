/*
 * Downloads user scripts and their dependencies and packages them. loadScript checks and
 * normalizes the address, picks an HTTP client and decodes the bytes through readScriptText.
 * buildScriptBundle resolves each resource and require from the script's metadata, then reuses,
 * decodes or downloads it, and charges all files to one 32 MiB budget. Both download through
 * fetchResponse, which keeps the running call on the CancellableTask's handle and clears it
 * afterwards.
 */
package app.userscript

import alook.browser.AppUtils
import alook.browser.R
import android.net.Uri
import android.util.Base64
import app.data.siteSettingsFor
import app.notifications.WebsiteScope
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit

object ScriptLoader {
    /**
     * Used whenever the task has no scope client: 10 s to connect, 15 s between reads, and at most
     * 60 s for a whole call.
     */
    @JvmField val httpClient =
        OkHttpClient.Builder()
            .apply {
                connectTimeout(10L, TimeUnit.SECONDS)
                readTimeout(15L, TimeUnit.SECONDS)
                callTimeout(60L, TimeUnit.SECONDS)
            }.let { it.build() }

    // A byte order mark takes precedence over the declared charset.
    @JvmStatic
    fun readScriptText(
        charset: String?,
        bytes: ByteArray,
    ): String {
        // EF BB BF means UTF-8, and FF FE or FE FF mean little- or big-endian UTF-16. The mark
        // bytes are dropped, so EF BB BF 61 gives "a".
        if (bytes.size >= 3 && bytes[0] == 0xEF.toByte() && bytes[1] == 0xBB.toByte() && bytes[2] == 0xBF.toByte())
            return String(bytes, 3, bytes.size - 3, Charsets.UTF_8)
        if (bytes.size >= 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xFE.toByte())
            return String(bytes, 2, bytes.size - 2, Charsets.UTF_16LE)
        if (bytes.size >= 2 && bytes[0] == 0xFE.toByte() && bytes[1] == 0xFF.toByte())
            return String(bytes, 2, bytes.size - 2, Charsets.UTF_16BE)
        // Unknown charset names make Charset.forName throw; a null name falls back to UTF-8.
        return String(
            bytes,
            charset?.let(Charset::forName) ?: Charsets.UTF_8,
        )
    }

    /**
     * Reads one URL fully into memory. It throws if the task is cancelled, the status is not 2xx,
     * the body is missing, or more than limit bytes arrive.
     */
    @Throws(IOException::class)
    private fun fetchResponse(
        url: String,
        limit: Int,
        cancellation: CancellableTask?,
        client: OkHttpClient,
    ): Response =
        try {
            cancellation?.throwIfCancelled()
            val request =
                Request.Builder()
                    .apply {
                        url(url)
                        header("User-Agent", "Mozilla/5.0 Alook UserScript")
                    }.build()
            val call = client.newCall(request)
            // The call sits on the task's handle while it runs. It is cancelled at once if the
            // task was flagged after the check above.
            cancellation?.handle = call
            if (cancellation?.cancelled == true) call.cancel()
            call.execute().use { result ->
                val body = result.body
                if (!result.isSuccessful)
                    throw IllegalArgumentException("获取失败 ${result.code}：$url")
                checkNotNull(body) {
                    "脚本响应为空：$url"
                }
                val data =
                    body.byteStream().use { stream ->
                        val output = ByteArrayOutputStream()
                        // Copies in 8 KiB chunks and checks cancellation before each read, so a
                        // long download stops at the next chunk.
                        val buffer = ByteArray(8192)
                        while (true) {
                            cancellation?.throwIfCancelled()
                            val read = stream.read(buffer)
                            if (read < 0) break
                            // Checked before writing, so exactly limit bytes pass. With a 5 MiB
                            // limit and 5 MiB − 100 bytes already held, a full 8192-byte read
                            // throws.
                            require(output.size() + read <= limit) {
                                "脚本文件超过容量限制：$url"
                            }
                            output.write(buffer, 0, read)
                        }
                        output.toByteArray()
                    }
                // From 'text/javascript; charset="UTF-8"' this gives type text/javascript and
                // charset UTF-8, with quotes and spaces trimmed and the parameter name matched
                // case-insensitively. A missing header gives application/octet-stream and a null
                // charset.
                val resolvedMime = result.header("Content-Type", null) ?: ""
                val mimeType = resolvedMime.substringBefore(';').ifBlank { "application/octet-stream" }
                val pageCharset =
                    Regex("(?i)(?:^|;)\\s*charset=([^;]+)")
                        .find(resolvedMime)
                        ?.groupValues
                        ?.get(1)
                        ?.trim(' ', '"', '\'')
                // This is the last request's URL, so after OkHttp follows redirects it is where
                // the bytes actually came from.
                val finalUrl = result.request.url.toString()
                Response(data, finalUrl, mimeType, pageCharset)
            }
        } finally {
            cancellation?.handle = null
        }

    /**
     * Fetches one script of up to 5 MiB. Failures come from the scheme check, the site access
     * check or fetchResponse.
     */
    @Throws(IOException::class)
    @JvmStatic
    fun loadScript(
        url: String,
        cancellation: CancellableTask?,
        fromNavigation: Boolean,
    ): Pair<String, String?> {
        val targetUrl =
            Uri
                .parse(url.trim())
                .normalizeScheme()
                .toString()
        require(targetUrl.startsWith("https://") || targetUrl.startsWith("http://")) {
            "脚本网址必须使用 HTTP(S)"
        }
        // Only navigation loads consult site settings. A host whose access is not allowed throws
        // an IOException with the localized message; addresses without a host skip this check.
        if (fromNavigation) {
            WebsiteScope
                .fromAddress(targetUrl)
                ?.host
                ?.takeIf { !siteSettingsFor(it).accessAllowed }
                ?.let { throw IOException(AppUtils.getAppContext().getString(R.string.stop_access_, it)) }
        }
        // Navigation loads use a copy of the base client with InterceptorRedirect added, leaving
        // the base client itself unchanged.
        val client =
            if (fromNavigation) {
                (cancellation?.scope ?: httpClient).newBuilder().apply { addInterceptor(InterceptorRedirect()) }.build()
            } else {
                cancellation?.scope ?: httpClient
            }
        val response = fetchResponse(targetUrl, 5 * 1024 * 1024, cancellation, client)
        return readScriptText(response.charset, response.bytes) to response.finalURL
    }

    /**
     * Builds a ScriptContent from the script text plus every resource and require in its metadata.
     * Each one is resolved against sourceUrl, then reused, decoded from a data: URL or downloaded,
     * with cancellation checked between steps.
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    @JvmStatic
    fun buildScriptBundle(
        source: String,
        sourceUrl: String? = null,
        sourcePageUrl: String? = null,
        reusableFiles: List<DownloadPagesController> = emptyList(),
        cancellation: CancellableTask? = null,
        sourceLimit: Int = 5 * 1024 * 1024,
    ): ScriptContent {
        // Counted in UTF-8 bytes: 2 million CJK characters take 6 million bytes and exceed the
        // default 5,242,880.
        require(source.toByteArray(Charsets.UTF_8).size <= sourceLimit) {
            "脚本源码超过容量限制"
        }
        cancellation?.throwIfCancelled()
        val metadata = ScriptMetadata.parse(source)
        // Resources keep their names and requires get null. Resources come first, and this order
        // carries into the result.
        val references =
            metadata.resources +
                metadata.requires
                    .map { null to it }
        var totalLimit = 32 * 1024 * 1024
        // An exception in any step stops the whole bundle. After the last file, one more
        // cancellation check runs before ScriptContent is built and validated.
        return references
            .map { (name, reference) ->
                cancellation?.throwIfCancelled()
                val resolved = UserScriptContentPackage.Codec.resolveUrl(reference, sourceUrl)
                // Reuse needs both name and resolved URL to match, so a require with its null name
                // never reuses a named resource. Reused files skip fetching but still use budget.
                val file =
                    reusableFiles
                        .firstOrNull { it.name == name && it.url == resolved }
                        ?: run {
                            val response =
                                if (resolved.startsWith("data:")) {
                                    // The comma must come at index 5 or later, just after 'data:'.
                                    // A URL with no comma gives −1 and fails.
                                    val commaIndex = resolved.indexOf(',')
                                    require(commaIndex >= 5) {
                                        "无效 data 资源"
                                    }
                                    val header = resolved.substring(5, commaIndex)
                                    // A header of 'text/css;base64' gives type text/css and a
                                    // base64 payload; an empty type becomes text/plain.
                                    val isBase64 = header.endsWith(";base64", ignoreCase = true)
                                    val mimeType = header.substringBefore(';').ifBlank { "text/plain" }
                                    val payload = resolved.substring(commaIndex + 1)
                                    val decodedData =
                                        if (isBase64) {
                                            Base64.decode(payload, Base64.DEFAULT)
                                        } else {
                                            // Percent escapes become single bytes, other runs are copied as UTF-8.
                                            val output = ByteArrayOutputStream()
                                            var index = 0
                                            while (index < payload.length) {
                                                // An escape needs two hex digits: 'a%20b' gives the
                                                // bytes 'a', 0x20, 'b'. '%zz' fails the require
                                                // below, and a trailing '%4' fails in the else
                                                // branch.
                                                if (payload[index] == '%' && index + 2 < payload.length) {
                                                    val value = payload.substring(index + 1, index + 3).toIntOrNull(16)
                                                    require(value != null) {
                                                        "无效 data 资源转义"
                                                    }
                                                    output.write(value)
                                                    index += 3
                                                } else {
                                                    require(payload[index] != '%') {
                                                        "无效 data 资源转义"
                                                    }
                                                    var stop = index
                                                    while (stop < payload.length && payload[stop] != '%') stop++
                                                    output.write(payload.substring(index, stop).toByteArray())
                                                    index = stop
                                                }
                                            }
                                            output.toByteArray()
                                        }
                                    // Data URLs have their own 32 MiB ceiling, and the shared
                                    // budget is still charged below.
                                    require(decodedData.size <= 32 * 1024 * 1024) {
                                        "资源超过 32 MiB"
                                    }
                                    Response(decodedData, resolved, mimeType, null)
                                } else {
                                    // Capped by what is left: after 30 MiB of earlier files, this
                                    // download may bring at most 2 MiB.
                                    fetchResponse(
                                        resolved,
                                        totalLimit,
                                        cancellation,
                                        cancellation?.scope ?: httpClient,
                                    )
                                }
                            // Content is the SHA-256 hex of the bytes. final is null for data:
                            // URLs and is otherwise the post-redirect URL passed through
                            // stripQueryAndFragment.
                            DownloadPagesController(
                                name = name,
                                url = resolved,
                                content = UserScriptContentPackage.Codec.sha256Hex(response.bytes),
                                data = response.bytes,
                                mime = response.mimeType,
                                charset = response.charset,
                                final = if (resolved.startsWith("data:")) null else response.finalURL.stripQueryAndFragment(),
                            )
                        }
                // The check is cumulative: a reused 20 MiB file followed by a 13 MiB data:
                // resource leaves −1 MiB and throws.
                totalLimit -= file.data.size
                require(totalLimit >= 0) {
                    "脚本依赖总量超过 32 MiB"
                }
                file
            }.also { cancellation?.throwIfCancelled() }
            .let { ScriptContent(source, sourceUrl, sourcePageUrl, it) }
            .also(ScriptContent::validateDependencies)
    }

    /** The script text and the address it finally came from. */
    @JvmStatic
    fun fetch(url: String, cancellation: CancellableTask?, fromNavigation: Boolean) = loadScript(url, cancellation, fromNavigation)

    @JvmStatic
    fun decodeText(charset: String?, bytes: ByteArray) = readScriptText(charset, bytes)

    /**
     * [buildScriptBundle] for Java callers that pass Kotlin's default mask: each set bit (1 shl
     * index) takes that parameter's default.
     */
    @JvmStatic
    fun buildScriptBundle(source: String, sourceUrl: String?, sourcePageUrl: String?, reusableFiles: List<UserScriptFile>?,
                          cancellation: CancellableTask?, sourceLimit: Int, mask: Int): UserScriptContentPackage =
        buildScriptBundle(source, sourceUrl, if (mask and 4 != 0) null else sourcePageUrl,
            if (mask and 8 != 0) emptyList() else reusableFiles.orEmpty(), if (mask and 16 != 0) null else cancellation,
            if (mask and 32 != 0) 5 * 1024 * 1024 else sourceLimit)

    /**
     * prepare and createScript forward unchanged. For example, mask 36 (4 or 32) drops
     * sourcePageUrl and restores the 5 MiB limit. Bits 1 and 2 change nothing, and a null
     * reusableFiles becomes an empty list.
     */
    @JvmStatic
    fun prepare(source: String, sourceUrl: String?, sourcePageUrl: String?, reusableFiles: List<UserScriptFile>?,
                cancellation: CancellableTask?, sourceLimit: Int, mask: Int) =
        buildScriptBundle(source, sourceUrl, sourcePageUrl, reusableFiles, cancellation, sourceLimit, mask)

    @JvmStatic
    fun createScript(source: String, sourceUrl: String?, sourcePageUrl: String?, reusableFiles: List<UserScriptFile>?,
                     cancellation: CancellableTask?, sourceLimit: Int, mask: Int) =
        buildScriptBundle(source, sourceUrl, sourcePageUrl, reusableFiles, cancellation, sourceLimit, mask)

    /**
     * Holds the raw bytes, the final address, the media type without parameters, and the charset
     * or null.
     */
    data class Response(
        val bytes: ByteArray,
        val finalURL: String,
        val mimeType: String,
        val charset: String?,
    )
}

/** The redirect check under the name the fetch uses. */
typealias InterceptorRedirect = RedirectInterceptor
