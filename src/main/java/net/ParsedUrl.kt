package net

import android.icu.text.IDNA
import app.notifications.WebsiteScope

/** The site an http(s) address belongs to. */
class ParsedUrl(@JvmField val host: String) {
    object Parser {
        /** The address's site, or null when it is no http(s) address with a host. */
        @JvmStatic fun parse(address: String): ParsedUrl? = WebsiteScope.fromAddress(address)?.let { ParsedUrl(it.host) }
    }

    companion object {
        /** The converter host names are mapped with (UTS #46). */
        @JvmField val idna: IDNA = IDNA.getUTS46Instance(IDNA.NONTRANSITIONAL_TO_ASCII)
    }
}
