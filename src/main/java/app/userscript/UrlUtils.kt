package app.userscript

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
        val urn = va.s_2.l(address)
        return urn?.let { u ->
            u.k().apply {
                b = va.s_2.b("", " \"':;<=>@[]^`{}|/\\?#", false, false, false, true)
                c = va.s_2.b("", " \"':;<=>@[]^`{}|/\\?#", false, false, false, true)
                g = null
                h = null
            }.b().i
        } ?: if (da.n_2.r(address, "data:", false)) {
            da.r_2.U(address, ',')
        } else {
            da.r_2.U(da.r_2.U(address, '?'), '#')
        }
    }
}
