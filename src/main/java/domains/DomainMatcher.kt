package domains

import java.util.Locale

object DomainMatcher {
    var domainList: List<Domain> = emptyList()
    fun replaceDomainPrefix(url: String, domain: String): String {
        // Keeps the caller's characters and appends the rest of the domain; for example, url Goo
        // and domain google.com give Google.com.
        return url + domain.substring(url.length)
    }

    /**
     * 搜索匹配的域名
     */
    fun findMatch(url: String, domains: List<Domain>): Result? {
        val lower = url.lowercase(Locale.US)
        for (domain in domains) {
            if (domain.host.startsWith(lower)) {
                return Result(replaceDomainPrefix(url, domain.host), domain.toUrl())
            }
            val withM = "m." + domain.host
            if (withM.startsWith(lower)) {
                return Result(replaceDomainPrefix(url, withM), domain.toUrl())
            }
            val withWww = "www." + domain.host
            if (withWww.startsWith(lower)) {
                return Result(replaceDomainPrefix(url, withWww), domain.toUrl())
            }
        }
        return null
    }

    data class Domain(
        /**
         * http:// / https://
         */
        val protocol: String,
        val host: String,
        val hasWww: Boolean
    ) {
        fun toUrl(): String {
            return "$protocol${if (hasWww) "www." else ""}$host"
        }

        // The hash and the text form take hasWww before host
        override fun hashCode(): Int {
            // Each field is folded in with a multiplier of 31, and the flag adds 1 when true.
            val result = protocol.hashCode() * 31 + (if (hasWww) 1 else 0)
            return result * 31 + host.hashCode()
        }

        override fun toString(): String = "Domain(protocol=$protocol, hasWww=$hasWww, host=$host)"

        /**
         * 暂不支持 `Www.`
         */
        object DomainParser {
            @JvmStatic
            fun parse(url: String): Domain {
                val match = pattern.find(url) ?: throw IllegalStateException()
                val protocol = match.groups[1]?.value ?: "http://"
                val hasWww = match.groups[2]?.value == "www."
                val host = match.groups[3]?.value ?: throw IllegalStateException()
                return Domain(protocol, host, hasWww)
            }
        }

        companion object {
            val pattern = Regex("(https?://)?(www.)?(.+)?")
        }
    }

    data class Result(
        val text: String,
        val url: String
    )
}
