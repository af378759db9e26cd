/*
 * Collects string helpers for URLs, files and text on a stateless object, plus String extensions
 * that forward to it. The central path is normalizeUrlWithFallback: it turns typed input into a
 * URL with a scheme, checks hosts with IpAddressValidator and Guava's public-suffix data, and for
 * text with spaces or odd schemes extracts a URL with findFirstUrl and retries once without
 * fallback. Other members wrap android.net.Uri, Base64 and org.json, cut text by UTF-8 bytes or
 * characters, read assets and files, detect file encodings and format byte sizes. Many later
 * @JvmStatic members are other names for earlier ones.
 */
package alook.browser

import android.graphics.Color
import android.net.Uri
import android.util.Base64
import encoding.CharsetDetector
import org.json.JSONObject
import org.json.JSONTokener
import app.file.getFileCategory
import app.settings.actions.BrowserPrefs
import alook.browser.theme.IpAddressValidator
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.ConcurrentSkipListMap
import java.util.regex.Pattern
import com.bumptech.glide.load.model.GlideUrl
import com.google.common.net.InternetDomainName
import com.google.gson.internal.ObjectConstructor

object UrlUtils : ObjectConstructor<Any> {
    /**
     * Each call gives Gson a new empty ConcurrentSkipListMap, which keeps keys sorted, allows
     * concurrent access and rejects null keys and values.
     */
    override fun construct(): Any {
        return ConcurrentSkipListMap<Any?, Any?>()
    }

    /**
     * Strips the fragment from a URL when the fragment contains "video".
     */
    fun stripVideoFragment(rawUrl: String?): String? {
        if (rawUrl == null) return null
        // The limit of 2 splits only at the first '#': "a.html#video-1" becomes "a.html", while
        // "a.html#top" is returned unchanged.
        val parts = rawUrl.split("#", limit = 2)
        if (parts.size > 1 && parts[1].contains("video")) {
            return parts[0]
        }
        return rawUrl
    }

    @JvmStatic fun parseUri(urlString: String): Uri {
        return Uri.parse(urlString)
    }

    /**
     * Empty input is returned as is, without a call to Uri.
     */
    fun urlDecode(input: String): String =
        if (input.isEmpty()) input else Uri.decode(input)

    @JvmStatic fun urlEncode(input: String): String =
        if (input.isEmpty()) input else Uri.encode(input)

    fun toLoadable(url: String, headers: Map<String, String>): Any {
        if (url.startsWith("data:")) return url
        // data: URLs are returned as plain strings. Headers are passed to GlideUrl only when there are
        // any.
        return if (headers.isEmpty()) GlideUrl(url)
        else GlideUrl(url, HeaderMap(headers))
    }

    /**
     * The check uses only the parsed host, so a URL with no host returns false whatever its path
     * holds.
     */
    fun isBaiduHost(urlString: String): Boolean {
        val host = parseUri(urlString).host ?: return false
        return host == "m.baidu.com" || host == "www.baidu.com"
    }

    fun startsWithKnownPrefix(url: String): Boolean =
        url.startsWith(AppUtils.KNOWN_PREFIX)

    fun matchesConstantUrl(url: String): Boolean =
        url == AppUtils.DEFAULT_HOME_URL

    fun startsWithKnownPrefixI(url: String): Boolean =
        url.startsWith(AppUtils.KNOWN_PREFIX_I)

    /**
     * The whole lowercased argument is compared, so the result is true only when the argument is
     * exactly "m3u8" or "m3u" in any case.
     */
    fun isM3u8(url: String?): Boolean {
        val lower = url?.let { ViewUtils.toLowerCaseText(it) }
        return lower == "m3u8" || lower == "m3u"
    }

    fun isProxyUrl(url: String): Boolean =
        url.startsWith(AppUtils.PROXY_PREFIX)

    /**
     * A null url or one without a scheme gives a null scheme and so false, and the comparison is
     * case-sensitive.
     */
    fun isHttpScheme(url: String?, allowData: Boolean): Boolean {
        val scheme = url?.let { parseUri(it).scheme }
        return scheme == "http" || scheme == "https" || (allowData && scheme == "data")
    }

    /**
     * Cuts value to at most maxBytes UTF-8 bytes without splitting a code point. For example,
     * maxBytes 5 and "aé中" count 1, then 3, then 6 bytes, so the loop stops and returns "aé".
     */
    fun truncateUtf8Bytes(maxBytes: Int, value: String): String {
        // A UTF-16 char never needs more than 3 UTF-8 bytes (a surrogate pair needs 4 for 2
        // chars), so a string shorter than a third of the limit always fits.
        if (value.length * 3 < maxBytes) return value
        if (value.length <= maxBytes && value.all { it.code <= 0x7f }) return value
        var byteCount = 0
        var lastSafeEnd = 0
        var offset = 0
        while (offset < value.length) {
            val cp = value.codePointAt(offset)
            byteCount += when {
                cp <= 0x007F -> 1
                cp <= 0x07FF -> 2
                cp <= 0xFFFF -> 3
                else -> 4
            }
            // lastSafeEnd moves only after a whole code point fits, so the substring ends on a
            // code point boundary.
            if (byteCount > maxBytes) break
            offset += Character.charCount(cp)
            lastSafeEnd = offset
        }
        return value.substring(0, lastSafeEnd)
    }

    /**
     * Keeps the first half (rounded up) and the last half of maxLen around "...". With maxLen 7
     * and "abcdefghij", that is "abcd" + "..." + "hij". Values no longer than maxLen, or maxLen
     * below 3, come back unchanged.
     */
    fun ellipsizeMiddle(maxLen: Int, value: String): String {
        if (maxLen < 3 || maxLen >= value.length) return value
        val keep = (maxLen + 1) / 2
        val prefix = value.substring(0, keep)
        val suffix = value.substring(value.length - maxLen / 2)
        return "$prefix...$suffix"
    }

    @JvmStatic fun readAssetText(assetPath: String): String {
        val stream = AppUtils.getAppContext().assets.open(assetPath)
        return BufferedReader(InputStreamReader(stream, Charsets.UTF_8), 8192).use {
            it.readText()
        }
    }

    fun parseColorOrNull(value: String): Int? {
        return try {
            // A bare hex value such as "ff0000" parses with '#' added. A color name such as "red"
            // fails there and parses on the second try, and anything else gives null.
            Color.parseColor("#$value")
        } catch (e: Exception) {
            try {
                Color.parseColor(value)
            } catch (e2: Exception) {
                null
            }
        }
    }

    fun readFileText(path: String): String? {
        val file = File(path)
        return try {
            // Any error, including a missing file, gives null instead of throwing.
            BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8), 8192).use {
                it.readText()
            }
        } catch (e: Exception) {
            null
        }
    }

    fun decodeBase64Utf8(encoded: String): String {
        val decoded = Base64.decode(encoded, Base64.DEFAULT)
        return String(decoded, StandardCharsets.UTF_8)
    }

    @JvmStatic fun parseBase64Json(encoded: String?): JSONObject? {
        val json = encoded?.let { decodeBase64Utf8(it) }
        // Steps run in order: Base64, then UTF-8 text, then percent-decoding, then JSON parsing. A
        // null input or text that is not a JSON object gives null.
        return json?.let { urlDecode(it) }?.let { parseJsonObject(it) }
    }

    fun extractProxyTarget(url: String?): String? {
        if (!url!!.startsWith(AppUtils.PROXY_PREFIX)) return null
        return parseUri(url).getQueryParameter("url")
    }

    @JvmStatic fun originOf(url: String): String {
        val uri = parseUri(url)
        val host = uri.host
        if (host.isNullOrEmpty()) return url
        val scheme = uri.scheme
        if (scheme.isNullOrEmpty()) return url
        return uri.scheme + "://" + uri.host + "/"
    }

    /**
     * Keeps the first 100 and the last 100 characters of longer values.
     */
    fun shortenForDisplay(value: String): String =
        ellipsizeMiddle(200, value)

    /**
     * Reads the whole file and decodes it with the charset CharsetDetector names. A missing file,
     * a read error or an unknown charset name gives null.
     */
    @JvmStatic fun readFileTextSafely(file: File): String? {
        return try {
            if (!file.exists()) return null
            val bytes = file.readBytes()
            var end = bytes.size
            val delimiters = setOf('\n'.code.toByte(), '\r'.code.toByte(), '<'.code.toByte(), ' '.code.toByte())
            // For large files, only the bytes up to the first delimiter between 10000 and 20000 are used for detection
            if (end > 20000) {
                var index = 10000
                while (index < 20000) {
                    if (delimiters.contains(bytes[index])) {
                        end = index
                        break
                    }
                    index++
                }
            }
            // Only the detection is limited to end bytes; the decoding below still uses the whole
            // array.
            val charsetName = CharsetDetector.detectEncoding(end, bytes)
            val charset = Charset.forName(charsetName)
            String(bytes, charset)
        } catch (e: Exception) {
            null
        }
    }

    fun sanitizeFileName(name: String): String {
        // Removes each backslash, '/', ':', '*', '?', '"', '<', '>' and '|', so "a:b/c.html"
        // becomes "abc.html".
        val pattern = Pattern.compile("[\\\\/:*?\"<>|]")
        return pattern.matcher(name).replaceAll("")
    }

    fun extractUrlParam(url: String): String? {
        if (!startsWithKnownPrefix(url)) return null
        // getQueryParameter already decodes the value, and urlDecode decodes it once more, so a
        // target encoded twice comes back plain.
        val param = parseUri(url).getQueryParameter("url") ?: return null
        return urlDecode(param)
    }

    /**
     * Returns the lowercase file extension (without the dot) of a URL's path,
     * ignoring any query string.
     */
    @JvmStatic fun getFileExtension(url: String): String {
        val path = url.split("?")[0]
        val fileName = (if (path.contains("://")) path.substringAfter("://").substringAfter('/', "") else path).substringAfterLast('/')
        return ViewUtils.toLowerCaseText(fileName.substringAfterLast('.', ""))
    }

    /**
     * Scans [text] for the first URL (http, https, ftp or starting with "www.") and returns it, or null if none found.
     */
    fun findFirstUrl(text: String): String? {
        val pattern = Pattern.compile("(?:^|[\\W])((ht|f)tp(s?):\\/\\/|www\\.)(([\\w\\-]+\\.){1,}?([\\w\\-.~]+\\/?)*[\\p{Alnum}.,%_=?&#\\-+()\\[\\]\\*$~@!:/{};']*)", 42)
        val matcher = pattern.matcher(text)
        if (matcher.find()) {
            return text.substring(matcher.start(1), matcher.end())
        }
        return null
    }

    /**
     * Normalizes a raw URL string, adding "http://" where no usable scheme is given.
     * Returns null when the input is not a valid URL.
     */
    fun normalizeUrl(rawUrl: String): String? {
        return normalizeUrlWithFallback(rawUrl, true)
    }

    /**
     * allowSearch permits one retry on a URL found inside the text. Each retry passes false, so
     * recursion stops after one level.
     */
    fun normalizeUrlWithFallback(rawUrl: String, allowSearch: Boolean): String? {
        var url = rawUrl.trim()
        var uri: Uri? = null

        // Input with inner spaces is treated as text. With allowSearch set, the first URL found is
        // normalized; without it, the result is null.
        if (url.contains(" ")) {
            return if (allowSearch) {
                findFirstUrl(rawUrl)?.let { normalizeUrlWithFallback(it, false) }
            } else null
        }

        val validator = IpAddressValidator.DEFAULT
        if (validator.isValidIpv6(url)) {
            url = "[$url]"
        }

        val port = (url.split(":").lastOrNull() as String?)?.toIntOrNull()
        val containsHttp = url.startsWith("http", true)
        if (port == null || containsHttp) {
            uri = parseUri(url)
        }

        var deferDefaultScheme = false
        if (!url.startsWith("[") &&
            uri != null && uri.scheme != null && uri.scheme!!.matches("^[a-zA-Z0-9]+$".toRegex()) &&
            !Pattern.compile("^localhost:[0-9]+(?:[/?#]|$)", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(url).find()) {
            deferDefaultScheme = true
        }
        if (!deferDefaultScheme) {
            uri = Uri.parse(("http://$url"))
        }

        val hasAuthority = uri?.host?.let { it.isNotEmpty() } == true
        // Input that starts with http but yields no host is parsed again with JSON-style "\/"
        // turned into "/", so "http:\/\/example.com" works.
        if (!hasAuthority && containsHttp) {
            uri = Uri.parse(url.replace("\\/", "/"))
        }

        val scheme = uri?.scheme
        if (uri != null && !scheme.isNullOrEmpty()) {
            if (scheme == "http" || scheme == "https") {
                // Input the user typed with http or https is returned without the host checks
                // below.
                if (containsHttp) return uri.toString()

                val host = uri.host ?: ""
                // A bracketed host is accepted only when the text inside the brackets is a valid
                // IPv6 address.
                if (host.startsWith("[") && host.endsWith("]") && host.contains(":")) {
                    if (!validator.isValidIpv6(host.substring(1, host.lastIndex))) {
                        uri = null
                    }
                } else {
                    if (!host.contains(".") && !host.equals("localhost", true)) {
                        uri = null
                    }
                    if (host.startsWith(".") || host.endsWith(".")) {
                        uri = null
                    }
                    // Names that are not localhost or an IP literal must end in a known public
                    // suffix, and InternetDomainName rejecting the name also gives null.
                    if (uri != null &&
                        !host.equals("localhost", true) &&
                        !validator.isValidIpv4(host) &&
                        !validator.isValidIpv6(host)) {
                        try {
                            if (!InternetDomainName.from(host).hasPublicSuffix()) {
                                uri = null
                            }
                        } catch (e: Exception) {
                            uri = null
                        }
                    }
                }
            } else {
                // Another scheme that ends in "http" or "https" sends the raw text to
                // findFirstUrl. Any other scheme, such as ftp, is returned as parsed.
                if (allowSearch && (scheme.endsWith("https") || scheme.endsWith("http"))) {
                    val found = findFirstUrl(rawUrl)
                    return found?.let { normalizeUrlWithFallback(it, false) }
                }
            }
        } else if (allowSearch) {
            val found = findFirstUrl(rawUrl)
            return found?.let { normalizeUrlWithFallback(it, false) }
        }

        // A null uri here means the input was rejected.
        return uri?.toString()
    }

    fun getHomePageOrDefault(): String {
        val home = BrowserPrefs.userHomePage
        // An empty user home page setting falls back to DEFAULT_HOME_URL.
        return home.ifEmpty { AppUtils.DEFAULT_HOME_URL }
    }

    fun parseJsonObject(json: String?): JSONObject? {
        // Null, empty or malformed input and JSON that is not an object all give null.
        if (json == null || json.isEmpty()) return null
        return try {
            JSONObject(json)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns 32 uppercase hex digits, two for each digest byte, computed over the platform
     * default charset's bytes. It returns "" when the runtime has no MD5.
     */
    @JvmStatic fun md5Hex(input: String): String {
        val digest = try {
            MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return ""
        }
        digest.update(input.toByteArray(Charset.defaultCharset()))
        return digest.digest().joinToString("") { "%02X".format(it) }
    }

    fun trimString(input: String): String =
        input.trim()

    /**
     * Cuts the value to at most 2083 UTF-8 bytes through truncateUtf8Bytes.
     */
    @JvmStatic fun truncateToUrlLength(value: String): String =
        truncateUtf8Bytes(2083, value)

    @JvmStatic fun unquote(value: String?): String? {
        // Null or empty input gives null. Only one pair of surrounding double quotes is removed,
        // so "\"x\"" becomes "x".
        if (value.isNullOrEmpty()) return null
        return if (value.startsWith("\"") && value.endsWith("\"")) {
            value.substring(1, value.length - 1)
        } else value
    }

    fun removeLoneSurrogates(input: String): String {
        if (input.isEmpty()) return input
        val sb = StringBuilder()
        var i = 0
        while (i < input.length) {
            val c = input[i]
            if (Character.isHighSurrogate(c)) {
                if (i + 1 < input.length && Character.isLowSurrogate(input[i + 1])) {
                    sb.append(c).append(input[i + 1])
                    i += 2
                    continue
                }
            } else if (!Character.isSurrogate(c)) {
                sb.append(c)
            }
            i++
        }
        return sb.toString()
    }

    @JvmStatic fun formatSize(size: Long): String = formatSizeWithPattern(size, "%.2f")

    @JvmStatic fun formatSizeWithPattern(size: Long, numberFormat: String): String {
        return when {
            // Zero and negative sizes give "0.0KB" and are not passed through numberFormat.
            size <= 0 -> "0.0KB"
            // Sizes use a factor of 1024: 1536 gives "1.50KB", 1048576 gives "1.00MB" and
            // 1073741824 gives "1.00GB", with the decimal separator from the default locale.
            size < 1048576 -> String.format(numberFormat, size / 1024.0) + "KB"
            size >= 1048576 && size < 1073741824 -> String.format(numberFormat, size / 1048576.0) + "MB"
            else -> String.format(numberFormat, size / 1073741824.0) + "GB"
        }
    }

    // The same helpers under the names other callers use.
    @JvmStatic fun toUri(url: String): Uri = parseUri(url)
    @JvmStatic fun parseJson(json: String?): JSONObject? = parseJsonObject(json)
    @JvmStatic fun decode(input: String): String = urlDecode(input)
    @JvmStatic fun encode(input: String): String = urlEncode(input)
    @JvmStatic fun getExtension(url: String): String = getFileExtension(url)
    @JvmStatic fun safeFileName(name: String): String = sanitizeFileName(name)
    /**
     * The result is normalizeUrl's output, a URL with a scheme, and not the raw text of a match.
     */
    @JvmStatic fun extractUrl(text: String): String? = normalizeUrl(text)
    @JvmStatic fun isBaiduUrl(url: String): Boolean = isBaiduHost(url)
    @JvmStatic fun isHttpUrl(url: String?, allowData: Boolean): Boolean = isHttpScheme(url, allowData)
    /**
     * True whenever normalization yields a URL, so with allowSearch a sentence that contains a URL
     * also counts as valid.
     */
    @JvmStatic fun isValidUrl(url: String, allowSearch: Boolean): Boolean = normalizeUrlWithFallback(url, allowSearch) != null

    /** The first [maxLength] characters of [value]. */
    @JvmStatic fun truncate(maxLength: Int, value: String): String = value.take(maxLength)

    /** A folder name as stored: trimmed and cut to the length a URL may have. */
    @JvmStatic fun formatFolderName(name: String): String = truncateToUrlLength(name.trim())

    /** Decodes JavaScript's escape(): %XX and %uXXXX sequences; anything else stays as it is. */
    @JvmStatic fun unescape(input: String): String =
        Regex("%u([0-9a-fA-F]{4})|%([0-9a-fA-F]{2})").replace(input) {
            (it.groupValues[1].ifEmpty { it.groupValues[2] }).toInt(16).toChar().toString()
        }

    /** A script's result, a JSON string literal, as text; null when it is not one. */
    @JvmStatic fun decodeValue(value: String): String? =
        try {
            // Only a JSON string literal gives text. For example, "\"a\\nb\"" gives a and b on two
            // lines, while numbers, objects and null give null through the as? cast.
            JSONTokener(value).nextValue() as? String
        } catch (e: Exception) {
            null
        }

    /** A Glide model of an image URL that sends [referer] with the request. */
    @JvmStatic fun glideUrl(url: String, referer: String?): Any =
        toLoadable(url, if (referer.isNullOrEmpty()) emptyMap() else mapOf("Referer" to referer))


    /** The page a new tab opens: the user's home page, else the built-in one. */
    @JvmStatic fun homeUrl(): String = getHomePageOrDefault()
    /**
     * homePageUrl, defaultUrl and getZoomLevelForUserAgent2 return the same value as homeUrl.
     */
    @JvmStatic fun homePageUrl(): String = getHomePageOrDefault()
    @JvmStatic fun defaultUrl(): String = getHomePageOrDefault()
    @JvmStatic fun getZoomLevelForUserAgent2(): String = getHomePageOrDefault()

    // Pages of the local page server (app.pages.InternalPageHandler).
    @JvmStatic fun isInternalUrl(url: String): Boolean = startsWithKnownPrefix(url)
    /**
     * This runs the same prefix check as isInternalUrl.
     */
    @JvmStatic fun isExemptFromSiteSettings(url: String): Boolean = startsWithKnownPrefix(url)
    /** Any page of a server on this device. */
    @JvmStatic fun isLocalUrl(url: String): Boolean = startsWithKnownPrefixI(url)
    @JvmStatic fun isStartPage(url: String): Boolean = matchesConstantUrl(url)
    /**
     * This is a plain prefix test, so any query on the error page URL still matches.
     */
    @JvmStatic fun isErrorPageUrl(url: String): Boolean = url.startsWith(AppUtils.errorPageUrl)
    /** The error page of a certificate error (code 0), which asks before visiting the page. */
    @JvmStatic fun isCertificatePage(url: String?): Boolean =
        url != null && isErrorPageUrl(url) && parseUri(url).getQueryParameter("code") == "0"
    /** The URL whose load failed, when [url] is the error page; else null. */
    @JvmStatic fun extractOriginalUrl(url: String): String? =
        if (isErrorPageUrl(url)) parseUri(url).getQueryParameter("url") else null
    /** The page URL a local page (such as reader mode) shows, else null. */
    @JvmStatic fun extractEmbeddedUrl(url: String): String? = extractUrlParam(url)
    /** [url] as shown to the user: percent-escapes decoded. */
    @JvmStatic fun displayUrl(url: String): String = urlDecode(url)
}

/** A URL's file extension in lower case, "" when it has none. */
fun String.urlSuffix(): String = UrlUtils.getFileExtension(this)
fun String.sanitizeFileName(): String = UrlUtils.sanitizeFileName(this)
fun String?.parseJsonObject(): JSONObject? = UrlUtils.parseJsonObject(this)
fun String?.parseBase64Json(): JSONObject? = UrlUtils.parseBase64Json(this)
