package app.data

import alook.browser.AppUtils
import alook.browser.decryptAes
import alook.browser.encryptAes

import android.net.Uri

import domain.DomainName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

import java.net.IDN
import java.net.URI
import java.net.URISyntaxException
import java.util.HashSet
import java.util.Locale
import java.util.UUID

@RealmClass(name = "Login")
open class SavedLogin : RealmObject {

    /**
     * Each object built in code gets a fresh random UUID, and id returns the same value.
     */
    @PrimaryKey
    open var uuid: String = UUID.randomUUID().toString()
    open var hostname: String = ""
    open var username: String = ""
    open var password: String = ""
    /**
     * A non-empty realm marks an HTTP auth login, which is matched by host and realm instead of by
     * origin.
     */
    open var realm: String = ""

    /**
     * Blacklisted entries are handled like HTTP auth entries: they are left out of origin matching
     * and resolve to the raw hostname.
     */
    open var blacklisted: Boolean = false

    /**
     * This is the form action URL, used as the login's origin only when hostname doesn't normalize
     * to one.
     */
    open var actionUrl: String = ""
    open var passwordField: String = ""
    open var usernameField: String = ""
    val id get() = uuid

    /**
     * Realm builds objects through this no-argument constructor.
     */
    constructor() : super()

    constructor(hostname: String, username: String, password: String) : super() {
        this.hostname = hostname
        this.username = username
        // An empty password stays empty instead of being encrypted.
        this.password = if (password.isNotEmpty()) encryptAes(password) else ""
    }

    // Authority of the resolved URL, or the stored hostname.
    fun getAuthorityOrHostname(): String {
        return Uri.parse(resolvedUrl).authority ?: hostname
    }

    val resolvedUrl: String get() {
        // Blacklisted and HTTP auth entries keep the raw hostname; form logins use the hostname's
        // origin, then the actionUrl's origin, then the raw hostname.
        return if (blacklisted || realm.isNotEmpty()) {
            hostname
        } else {
            SavedLoginUtil.normalizeOrigin(hostname) ?: SavedLoginUtil.normalizeOrigin(actionUrl) ?: hostname
        }
    }

    /**
     * An empty stored password returns empty without calling decryptAes.
     */
    fun getDecryptedPassword(): String {
        return if (password.isNotEmpty()) decryptAes(password, true) else ""
    }

    companion object SavedLoginUtil {
        // Reduces an http(s) URL to "scheme://host[:port]" with a lowercase ASCII host;
        // the port is kept only when it isn't the scheme's default.
        fun normalizeOrigin(rawOrigin: String?): String? {
            // Null, blank or unparseable input gives null, and the catch below turns parser
            // exceptions into null as well.
            val trimmed = rawOrigin?.trim() ?: return null
            if (trimmed.isEmpty()) {
                return null
            }
            return try {
                // java.net.URI supplies the scheme, raw authority and user info, while android Uri
                // supplies the host and port.
                var uri = URI(trimmed)
                val parsedUri = Uri.parse(trimmed)
                val scheme = uri.scheme?.lowercase(Locale.US) ?: return null
                if (scheme != "http" && scheme != "https") {
                    return null
                }
                val rawAuthority = uri.rawAuthority ?: return null
                if (uri.rawUserInfo != null) {
                    return null
                }
                // The port part is whatever follows the closing bracket of an IPv6 literal, or the
                // text from a single colon on; hosts with several unbracketed colons get no port
                // part.
                val portPart = if (rawAuthority.startsWith("[")) {
                    val closeBracket = rawAuthority.indexOf(']')
                    if (closeBracket < 0) return null
                    rawAuthority.substring(closeBracket + 1)
                } else {
                    val colons = rawAuthority.count { it == ':' }
                    if (colons == 1) rawAuthority.substring(rawAuthority.indexOf(':')) else ""
                }
                // Anything after the host other than a colon followed by digits, such as :abc,
                // rejects the URL.
                if (portPart.isNotEmpty() && !portPart.matches(Regex(":\\d+"))) {
                    return null
                }
                var host = parsedUri.host ?: uri.host
                host = host?.trim()?.removePrefix("[")?.removeSuffix("]") ?: return null
                if (host.isEmpty()) {
                    return null
                }
                // IPv6 hosts are only lowercased; other hosts go through IDN.toASCII, so Unicode
                // names compare in their ASCII form.
                host = if (host.contains(':')) {
                    host.lowercase(Locale.US)
                } else {
                    IDN.toASCII(host).lowercase(Locale.US)
                }
                // Port 0 or any port above 65535 is rejected, and a missing port (-1) becomes the
                // scheme's default.
                val port = when {
                    parsedUri.port == 0 || parsedUri.port > 65535 -> return null
                    parsedUri.port >= 0 -> parsedUri.port
                    scheme == "https" -> 443
                    else -> 80
                }
                val authorityHost = if (host.contains(':')) "[$host]" else host
                val authority = if (port == if (scheme == "https") 443 else 80) {
                    authorityHost
                } else {
                    "$authorityHost:$port"
                }
                "$scheme://$authority"
            } catch (e: Throwable) {
                null
            }
        }

        fun normalizeToHttps(rawUrl: String?): String? {
            val value = rawUrl?.trim() ?: return null
            if (value.isEmpty()) {
                return null
            }
            val withScheme = if (value.contains("://")) value else "https://$value"
            val normalized = normalizeOrigin(withScheme) ?: return null
            return normalized
        }

        /**
         * Null or empty input and anything normalizeOrigin rejects give null; otherwise the result
         * is either the normalized origin or the scheme plus DomainName's topPrivateDomain().
         */
        fun getBaseDomain(origin: String?): String? {
            if (origin.isNullOrEmpty()) {
                return null
            }
            val normalizedOrigin = normalizeOrigin(origin) ?: return null
            val uri = URI(normalizedOrigin)
            val host = uri.host ?: return null
            // Brackets and trailing dots are removed before DomainName sees the host.
            val domainHost = host.removePrefix("[").removeSuffix("]").trimEnd('.')
            val topFibDomain = try {
                DomainName(domainHost)
            } catch (e: IllegalArgumentException) {
                // Hosts the domain parser rejects fall back to the normalized origin.
                null
            }
            // Collapse only hosts that lie under a public suffix.
            if (topFibDomain == null || topFibDomain.publicSuffixIndex <= 0) {
                return normalizedOrigin
            }
            // The port is dropped here, so origins on different ports share a base whenever their
            // topPrivateDomain() values agree.
            return "${uri.scheme}://${topFibDomain.topPrivateDomain()}"
        }

        // Collapses a normalized origin without an explicit port to its top private domain.
        @Throws(URISyntaxException::class)
        fun stripDefaultPort(input: String): String? {
            // Input that isn't an http(s) origin returns null; hosts that DomainName rejects, or
            // reports with publicSuffixIndex at or below zero, return the normalized origin.
            val norm = normalizeOrigin(input) ?: return null
            val uri = URI(norm)
            // An explicit port keeps the normalized origin as it is.
            if (uri.port != -1) return norm
            val host = uri.host ?: return norm
            val fibDomain = try {
                DomainName(host)
            } catch (e: IllegalArgumentException) {
                return norm
            }
            if (fibDomain.publicSuffixIndex <= 0) {
                return norm
            }
            return "${uri.scheme}://${fibDomain.topPrivateDomain()}"
        }

        fun extractHost(url: String?): String? {
            if (url.isNullOrBlank()) {
                return null
            }
            val trimmed = url.trim()
            if (trimmed.isEmpty()) {
                return null
            }
            // The scheme is added only so Uri.parse can find a host, so example.com/path gives
            // example.com.
            val normalized = if (!trimmed.contains("://")) {
                "http://$trimmed"
            } else {
                trimmed
            }
            return try {
                Uri.parse(normalized).host
            } catch (e: Throwable) {
                null
            }
        }

        // HTTP auth logins match by host and realm.
        fun matchesHttpAuthLogin(login: SavedLogin, host: String, realm: String): Boolean {
            return (login.blacklisted || login.realm.isNotEmpty())
                && extractHost(login.hostname) == extractHost(host)
                && login.realm == realm
        }

        fun matchesOrigin(login: SavedLogin, origin: String): Boolean {
            // An exact origin match comes first, and in strict mode a host-only login is accepted
            // on any scheme and port.
            if (matchesLoginOrigin(login, origin, true)) {
                return true
            }
            if (login.blacklisted || login.realm.isNotEmpty()) {
                return false
            }
            // Otherwise a form login matches when getBaseDomain reduces both its origin and the
            // page origin to the same non-null value.
            val loginOrigin = normalizeOrigin(login.hostname) ?: normalizeOrigin(login.actionUrl) ?: return false
            val loginBase = getBaseDomain(loginOrigin)
            val originBase = getBaseDomain(origin)
            return loginBase != null && loginBase == originBase
        }

        /**
         * Returns every stored login that fits the page origin and has a non-empty password,
         * ranked by LoginOriginComparator and with duplicates removed.
         */
        fun findLogins(origin: String): ArrayList<SavedLogin> {
            val realm = AppUtils.realm
            // Every stored login is loaded and filtered in memory.
            val logins = realm.where(SavedLogin::class.java)
                .findAll()
                .mapTo(arrayListOf<SavedLogin>()) { it }
                .filter { matchesOrigin(it, origin) && it.getDecryptedPassword().isNotEmpty() }
                .sortedWith(LoginOriginComparator(origin))
            // Duplicates are keyed by base domain, username and decrypted password; since the list
            // is already sorted, the first and best-ranked copy of each key is kept.
            val deduped = ArrayList<SavedLogin>()
            val seen = HashSet<Triple<String, String?, String?>>()
            for (login in logins) {
                // A login with no normalizable origin is keyed under the page origin, and if no
                // base domain comes out, the login is skipped.
                val loginOrigin = normalizeOrigin(login.hostname) ?: normalizeOrigin(login.actionUrl) ?: origin
                val base = getBaseDomain(loginOrigin) ?: continue
                val key = Triple(base, login.username, login.getDecryptedPassword())
                if (seen.add(key)) {
                    deduped.add(login)
                }
            }
            return deduped
        }

        // Host-only means not blacklisted, no realm, no actionUrl and no scheme in the hostname.
        fun isHostOnlyLogin(login: SavedLogin): Boolean {
            return !login.blacklisted
                && login.realm.isEmpty()
                && login.actionUrl.isEmpty()
                && !login.hostname.contains("://")
        }

        /**
         * Compares one form login with a page origin: the login's stored origin must equal it
         * exactly, while a host-only login is compared by host alone.
         */
        fun matchesLoginOrigin(login: SavedLogin, origin: String, strictHostOnly: Boolean): Boolean {
            // Blacklisted and HTTP auth entries never match by origin.
            if (login.blacklisted || login.realm.isNotEmpty()) {
                return false
            }
            // An origin that doesn't normalize matches nothing.
            val normalizedOrigin = normalizeOrigin(origin) ?: return false
            // Prefer the hostname's origin; fall back to actionUrl when the hostname has none.
            val storedOrigin = normalizeOrigin(login.hostname)
            if (storedOrigin != null) {
                return storedOrigin == normalizedOrigin
            }
            // A hostname with a scheme that doesn't normalize never matches.
            if (login.hostname.contains("://")) {
                return false
            }
            val actionUrl = normalizeOrigin(login.actionUrl)
            if (actionUrl != null) {
                return actionUrl == normalizedOrigin
            }
            if (!login.actionUrl.isBlank()) {
                return false
            }
            // Only host-only logins reach this point: a hostname without a scheme, plus an empty
            // or blank actionUrl.
            val currentUri = URI(normalizedOrigin)
            val currentHost = (currentUri.host ?: return false).removePrefix("[").removeSuffix("]").lowercase(Locale.US)
            // Without strictHostOnly, host-only logins apply only to https origins on the default
            // port; with it, http and any port are accepted as well.
            if (!strictHostOnly && !(currentUri.scheme == "https" && currentUri.port == -1)) {
                return false
            }
            val uri = try {
                // The bare hostname is read as an https URL, so example.com matches, while
                // example.com:8443, example.com/login, a query, a fragment or user info make the
                // check fail.
                URI("https://${login.hostname}")
            } catch (e: Throwable) {
                return false
            }
            val host = (uri.host ?: return false).removePrefix("[").removeSuffix("]").lowercase(Locale.US)
            return uri.rawUserInfo == null
                && uri.port == -1
                && (uri.rawPath.isNullOrEmpty() || uri.rawPath == "/")
                && uri.rawQuery == null
                && uri.rawFragment == null
                && host == currentHost
        }

        fun findLoginsByHost(host: String, username: String?): List<SavedLogin> {
            val query = AppUtils.realm.where(SavedLogin::class.java)
            // The hostname is compared exactly, so callers must try each stored form of the host;
            // the username filter applies only when a username is given.
            query.equalTo("hostname", host)
            if (!username.isNullOrEmpty()) {
                query.equalTo("username", username)
            }
            return query.findAll().toList()
        }

        /**
         * Finds saved logins for the given origin, optionally restricted to a username.
         */
        fun findLoginsForUrl(
            origin: String,
            userName: String? = null,
        ): List<SavedLogin> {
            // An origin that doesn't normalize gives an empty list.
            val cleanOrigin = normalizeOrigin(origin) ?: return emptyList()
            val host = URI(cleanOrigin).host ?: return emptyList()

            // Look up the origin itself as well as the bare and bracketed host.
            val bareHost = host.removePrefix("[").removeSuffix("]")
            val hostCandidates = listOf(
                cleanOrigin,
                bareHost,
                "[$bareHost]",
            ).distinct()
            val rawMatches = hostCandidates.flatMap { candidate ->
                findLoginsByHost(candidate, userName)
            }
            val seenUuids = HashSet<String>()
            val matches = rawMatches.filter { login ->
                // The same login may match several host candidates.
                if (!seenUuids.add(login.uuid)) return@filter false
                // Because matching is non-strict, a host-only login found by its bare host applies
                // only when cleanOrigin is https without an explicit port.
                matchesLoginOrigin(login, cleanOrigin, false)
                    && (userName.isNullOrEmpty() || login.username == userName)
            }

            return matches
        }
    }
}
