/*
 * Defines two parse outcomes and builds userscript metadata headers. One outcome is a prepared
 * script with its enabled flag, and the other is raw source that lacks metadata, kept with its
 * origin and page URLs. buildHeader checks the name and the site scope and turns the scope into
 * @include or @match lines. It hands scopes that carry a scheme to toMatchPatterns, then writes
 * those lines between fixed header lines.
 */
package app.userscript

import alook.browser.Dimens
import alook.browser.R
import java.util.Locale

sealed class ScriptParseResult {
    data class PreparedScript(
        val content: ScriptContent,
        val enabled: Boolean
    ) : ScriptParseResult() {
        override fun toString() =
            "Prepared(content=$content, enabled=$enabled)"
    }

    data class MissingMetadata(
        val source: String,
        val originURL: String?,
        val sourcePageURL: String?
    ) : ScriptParseResult() {
        override fun toString() = "MissingMetadata(source=$source, originURL=$originURL, sourcePageURL=$sourcePageURL)"
    }

    companion object Parser {
        /** Whether [source] has a `==UserScript==` metadata block. */
        @JvmStatic fun hasMetadata(source: String) = UserScriptUtils.isUserScriptSource(source)
    }
}

/** Converts the simple userscript settings editor into a normal UserScript metadata block. */
object UserScriptUtils {
    /**
     * True when any trimmed line is exactly the opening marker or the closing marker, so a single
     * marker on its own is enough.
     */
    fun isUserScriptSource(code: String) = code.lineSequence().any { line -> line.trim().removePrefix("").trim().let { it == "// ==UserScript==" || it == "// ==/UserScript==" } }

    fun buildHeader(name: String, runAt: String, scope: String): String {
        // Line breaks, including Unicode line and paragraph separators, collapse to single spaces
        // so the name fits on its one @name line.
        val displayName = name.replace(Regex("[\\r\\n\\u2028\\u2029]+"), " ").trim()
        require(displayName.isNotEmpty()) { Dimens.getStringRes(R.string.name_can_t_be_empty) }
        // Each failed require throws IllegalArgumentException with a localized message. The scope
        // is checked for blankness and line breaks before it is trimmed.
        require(scope.isNotBlank() && scope.none { it == '\r' || it == '\n' || it == '\u2028' || it == '\u2029' }) { Dimens.getStringRes(R.string.userscript_invalid_scope) }
        val exactScope = scope.trim()
        require(exactScope != "//") { Dimens.getStringRes(R.string.invalid_regex) }
        // A scope wrapped in slashes is treated as a regex and emitted unchanged. "//" is rejected
        // above because nothing would lie between its slashes.
        val regexScope = exactScope.startsWith('/') && exactScope.endsWith('/')
        if (!regexScope) {
            require('#' !in exactScope) { Dimens.getStringRes(R.string.userscript_fragment_scope) }
            val remainder = exactScope.substringAfter("://", exactScope)
            val authority = remainder.substringBefore('/').substringBefore('?')
            require(!exactScope.contains("://") || authority.isNotBlank()) { Dimens.getStringRes(R.string.invalid_url) }
        }
        val patterns = if (exactScope == "*" || regexScope) listOf("@include $exactScope")
        else if (exactScope.contains("://")) toMatchPatterns(exactScope).map { "@include $it" }
        else if (':' in exactScope || '/' in exactScope || '?' in exactScope) toMatchPatterns("*://$exactScope").map { "@include $it" }
        else listOf("@match *://$exactScope/*")
        return buildString {
            appendLine("// ==UserScript==")
            appendLine("// @name $displayName")
            appendLine("// @namespace alook.local")
            appendLine(patterns.joinToString("\n", transform = CommentPrefixer))
            appendLine("// @run-at $runAt")
            appendLine("// @noframes")
            appendLine("// @unwrap")
            appendLine("// @grant none")
            appendLine("// ==/UserScript==")
            append("")
        }
    }

    /**
     * Expects a scope containing "://", which both callers ensure. The authority runs from after
     * the scheme to the first '/' or '?', and the port is whatever follows its first ':'.
     */
    private fun toMatchPatterns(siteAddress: String): List<String> {
        val protocolIndex = siteAddress.indexOf("://")
        val authorityStart = protocolIndex + 3
        val pathIndex = siteAddress.indexOfAny(charArrayOf('/', '?'), authorityStart).takeIf { it >= 0 } ?: siteAddress.length
        val authorityAndPort = siteAddress.substring(authorityStart, pathIndex)
        val hostContainsWildcard = '*' in authorityAndPort.substringBefore(':')
        val portText = authorityAndPort.substringAfter(':', missingDelimiterValue = "")
        val portNumber = portText.toIntOrNull()
        val pathPattern = when {
            pathIndex >= siteAddress.length -> "/*"
            siteAddress[pathIndex] == '?' -> "/${siteAddress.substring(pathIndex)}"
            else -> siteAddress.substring(pathIndex)
        }
        val schemes = if (siteAddress.substring(0, protocolIndex).lowercase(Locale.ROOT) in setOf("*", "http*") && portNumber in setOf(80, 443)) listOf("http", "https")
        else listOf(siteAddress.substring(0, protocolIndex).lowercase(Locale.ROOT))

        return schemes.map {
            val defaultPort = it == "http" && portNumber == 80 || it == "https" && portNumber == 443
            val portSeparator = authorityAndPort.indexOf(':'.code.toChar())
            val hostToEmit = if (defaultPort && portSeparator != -1) authorityAndPort.substring(0, portSeparator) else authorityAndPort
            val pattern = "$it://$hostToEmit$pathPattern"
            // When a default port is dropped from a wildcard host, the pattern is wrapped in
            // slashes as a regex after UrlPatterns.replaceKey.
            if (defaultPort && hostContainsWildcard) "/${UrlPatterns.replaceKey(pattern, "include", "")}/"
            else pattern
        }
    }
}
