package app.userscript

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * User script URL identity helpers.
 *
 * A parsable URL loses its user info, query and fragment. Otherwise a `data:` URL is cut at
 * its first comma, and any other address is cut at its first `?` and then at its first `#`.
 */
object UrlUtils {
    /**
     * Addresses that differ only in query or fragment map to the same result, so they compare as
     * one script.
     */
    fun stripQueryAndFragment(address: String): String {
        val urn = address.toHttpUrlOrNull()
        return urn?.let { u ->
            u.newBuilder().apply {
                username("")
                password("")
                query(null)
                fragment(null)
            }.build().toString()
        } ?: if (address.startsWith("data:", false)) {
            address.substringBefore(',')
        } else {
            address.substringBefore('?').substringBefore('#')
        }
    }
}
