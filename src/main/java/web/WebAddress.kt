package web

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** An http(s) address in its canonical form. */
class WebAddress(val url: String) {
    companion object {
        /** The address, or null when [address] is no valid http(s) URL. */
        fun parse(address: String): WebAddress? = address.toHttpUrlOrNull()?.let { WebAddress(it.toString()) }
    }
}
