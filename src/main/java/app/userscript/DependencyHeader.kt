package app.userscript

import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/** One `// @key value` line of a script's `==UserScript==` block. */
class ScriptHeader(@JvmField val key: String, @JvmField val value: String) {
    val name get() = key
}

/** The header entries callers filter by key, such as `@connect`. */
typealias DelayedDismissDialog = ScriptHeader

/**
 * The parsed `// ==UserScript==` metadata block: [header] is the block's text, [headers] its
 * entries in order. Keys with a `:locale` suffix are localized variants of the plain key.
 */
open class DependencyHeader(@JvmField val header: String, @JvmField val headers: List<ScriptHeader>) {
    @JvmField val name: String? = value("name")
    @JvmField val namespace: String? = value("namespace")
    @JvmField val version: String? = value("version")
    @JvmField val author: String? = value("author")
    @JvmField val description: String? = value("description")
    @JvmField val icon: String? = value("icon") ?: value("iconURL") ?: value("defaulticon") ?: value("icon64") ?: value("icon64URL")
    @JvmField val runAt: String = value("run-at") ?: "document-end"
    @JvmField val noframes: Boolean = headers.any { it.key == "noframes" }
    @JvmField val grants: List<String> = values("grant")
    @JvmField val matches: List<String> = values("match")
    @JvmField val includes: List<String> = values("include")
    @JvmField val excludes: List<String> = values("exclude")
    @JvmField val excludeMatches: List<String> = values("exclude-match")
    @JvmField val runIn: List<String> = values("run-in").flatMap { it.split(Regex("\\s+")) }
    @JvmField val requires: List<String> = values("require")
    /** `@resource name url`, as name to url, in declaration order. */
    @JvmField val resources: List<Pair<String?, String>> = values("resource").map {
        val parts = it.split(Regex("\\s+"), 2)
        require(parts.size == 2) { "无效的 @resource: $it" }
        parts[0] to parts[1]
    }
    val connect: List<DelayedDismissDialog> get() = headers.filter { it.key == "connect" || it.key == "domain" }
    val extraMeta: List<ScriptHeader> get() = headers
    val mainFrameOnly get() = noframes
    val requireUrls get() = requires
    /** The URL rules the engine compiles for this script. */
    val rules: JSONObject get() = JSONObject().put("matches", JSONArray(matches)).put("includes", JSONArray(includes))
        .put("excludes", JSONArray(excludes)).put("excludeMatches", JSONArray(excludeMatches))

    fun rules(): JSONObject = rules

    fun value(key: String): String? = headers.firstOrNull { it.key == key }?.value

    fun values(key: String): List<String> = headers.filter { it.key == key }.map { it.value }

    /** The value of [key] for the current locale (`@key:zh-CN`, then `@key:zh`), else the plain one. */
    fun localized(key: String): String? {
        val locale = Locale.getDefault()
        return value(key + ":" + locale.toLanguageTag()) ?: value(key + ":" + locale.language) ?: value(key)
    }

    fun displayName(): String = localized("name")?.takeIf { it.isNotBlank() } ?: "Untitled"

    fun title() = displayName()

    fun iconUrl(base: String?): String? = icon?.let { resolve(it, base) }

    fun iconFor(base: String?) = iconUrl(base)

    /** Where updates are checked: `@updateURL`, else `@downloadURL`, else the install address. */
    fun updateUrl(base: String?): String? {
        val declared = listOf("updateURL", "downloadURL").firstNotNullOfOrNull { key -> value(key)?.takeUnless { it.equals("none", true) } }
        return (declared ?: base)?.let { resolve(it, base) }?.takeIf { it.startsWith("https://") || it.startsWith("http://") }
    }

    fun updateUrlFor(base: String?) = updateUrl(base)

    fun findResource(base: String?) = updateUrl(base)

    fun homepageFor(base: String?): String? = listOf("homepageURL", "homepage", "website", "source")
        .firstNotNullOfOrNull { value(it) }?.let { resolve(it, base) }?.takeIf { it.startsWith("https://") || it.startsWith("http://") }

    private fun resolve(url: String, base: String?) = runCatching { UserScriptContentPackage.Codec.resolveUrl(url, base) }.getOrNull()

    object ScriptParser {
        @JvmStatic fun parse(source: String): ScriptMetadata = ScriptMetadata.parse(source)
    }

    object Parser {
        @JvmStatic fun parse(source: String): ScriptMetadata = ScriptMetadata.parse(source)
    }

    companion object {
        @JvmField val parser = ScriptParser

        @JvmStatic fun parse(source: String): ScriptMetadata = ScriptMetadata.parse(source)

        @JvmStatic fun describe(meta: DependencyHeader, key: String) = meta.localized(key)
    }
}

/** The metadata block of a script, parsed from its source; see [DependencyHeader]. */
class ScriptMetadata(header: String, headers: List<ScriptHeader>) : DependencyHeader(header, headers) {
    object ScriptParser {
        @JvmStatic fun parse(source: String) = ScriptMetadata.parse(source)
    }

    object Parser {
        @JvmStatic fun parse(source: String?) = ScriptMetadata.parse(source ?: "")
    }

    companion object {
        @JvmField val parser = Parser

        /** Throws IllegalArgumentException when the source has no complete `==UserScript==` block. */
        @JvmStatic fun parse(source: String): ScriptMetadata {
            val lines = source.split('\n')
            val start = lines.indexOfFirst { it.trim() == "// ==UserScript==" }
            val end = if (start < 0) -1 else (start + 1 until lines.size).firstOrNull { lines[it].trim() == "// ==/UserScript==" } ?: -1
            require(end > 0) { "缺少 ==UserScript== 元数据" }
            val entries = (start + 1 until end).mapNotNull { index ->
                val line = lines[index].trim()
                if (!line.startsWith("//")) return@mapNotNull null
                val text = line.removePrefix("//").trim()
                if (!text.startsWith("@")) return@mapNotNull null
                val parts = text.substring(1).split(Regex("\\s+"), 2)
                ScriptHeader(parts[0], parts.getOrElse(1) { "" }.trim())
            }
            return ScriptMetadata(lines.subList(start, end + 1).joinToString("\n") + "\n", entries)
        }

        @JvmStatic fun metaValue(meta: DependencyHeader, key: String) = meta.localized(key)
    }
}

/** The metadata parser under the name the install form uses. */
typealias ScriptParser = ScriptMetadata.ScriptParser

/** The validator's checks under the name Java callers use. */
object ScriptMetadataJson {
    @JvmStatic fun findMetaError(meta: DependencyHeader) = ScriptMetaValidator.findMetaError(meta)
    @JvmStatic fun unknownGrants(meta: DependencyHeader) = ScriptMetaValidator.unknownGrants(meta)
}
