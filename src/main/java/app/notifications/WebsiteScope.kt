/*
 * Turns a URL, or a bare "host[:port]" key, into a normalized WebsiteScope with a lowercase ASCII
 * host, a site key and an origin. fromKey accepts only a host with an optional port and parses it
 * as https with its port kept, while fromAddress parses full URLs and drops the scheme's default
 * port. The many alias functions all forward to these two.
 */
package app.notifications

import android.icu.text.IDNA
import android.net.Uri
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.util.Locale

/**
 * Host, site key (host with a non-default port) and origin of a website.
 */
data class WebsiteScope(
    val host: String,
    @JvmField val siteKey: String,
    val origin: String,
) {
    /** The key site settings are stored under: the site key. */
    val prefixKey: String get() = siteKey

    companion object WebsiteScopeFactory {
        @JvmField val idna: IDNA = IDNA.getUTS46Instance(30)

        // The other names callers use: a host key ("host[:port]") or an address.
        fun fromHostKey(key: String) = fromKey(key)
        fun fromHost(host: String) = fromKey(host)
        fun fromUrl(url: String) = fromAddress(url)
        fun from(url: String?) = url?.let { fromAddress(it) }
        fun forAddress(url: String?) = from(url)
        fun getFromAddress(url: String) = fromAddress(url)
        fun parseUrl(url: String) = fromAddress(url)
        fun parse(url: String) = fromAddress(url)
        fun parseWithoutScheme(host: String) = fromKey(host)

        /**
         * Example: "example.com:8080" gives site key "example.com:8080", and "a.com/x" gives null
         * because it has a path.
         */
        fun fromKey(key: String): WebsiteScope? {
            val uri = Uri.parse("https://$key")
            if (uri.userInfo == null) {
                val path = uri.path
                if (path.isNullOrEmpty() && uri.query == null && uri.fragment == null) {
                    return parse("https://$key", false)
                }
            }
            return null
        }

        fun fromAddress(address: String): WebsiteScope? = parse(address, true)

        fun parse(
            address: String,
            useUrlPort: Boolean,
        ): WebsiteScope? {
            // OkHttp's HttpUrl checks the address and supplies a port even when none is written,
            // while android.net.Uri reports only a written port.
            val url = address.toHttpUrlOrNull() ?: return null
            val uri = Uri.parse(address)
            val scheme = url.scheme
            val rawHost = uri.host ?: return null
            // Surrounding brackets and a trailing dot are removed, so "example.com." and
            // "example.com" give the same key.
            val sourceHost = rawHost.removeSurrounding("[", "]").removeSuffix(".")
            if (sourceHost.isEmpty()) return null

            val host: String
            // A colon in the host means an IPv6 literal, which skips IDNA conversion and takes
            // OkHttp's host form instead.
            if (':' in sourceHost) {
                host = url.host
            } else {
                val info = IDNA.Info()
                val ascii = idna.nameToASCII(sourceHost, StringBuilder(), info).toString()
                // Hosts that fail UTS 46 conversion or are longer than 253 characters are
                // rejected.
                if (info.hasErrors() || ascii.length > 253) return null
                host = ascii.lowercase(Locale.ROOT)
            }

            // With useUrlPort the port is never -1, because OkHttp fills in the default port.
            val port = if (useUrlPort) url.port else uri.port
            if (port != -1 && port !in 1 until 65536) return null

            // IPv6 hosts are written in brackets.
            val hostPart = if (':' in host) "[$host]" else host
            val portPart =
                if (port != -1 &&
                    (!useUrlPort || (!(scheme == "http" && port == 80) && !(scheme == "https" && port == 443)))
                ) {
                    ":$port"
                } else {
                    ""
                }
            return WebsiteScope(host, hostPart + portPart, "$scheme://$hostPart$portPart")
        }
    }
}

typealias WebsiteScopeFactory = WebsiteScope.WebsiteScopeFactory
