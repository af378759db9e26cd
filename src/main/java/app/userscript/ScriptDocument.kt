package app.userscript

import org.json.JSONObject

/** The parts of a script an update may change that the user is asked about. */
enum class SectionKind { GRANTS, MATCHES, URL, REQUIRE }

val UserScriptChange.redacted get() = redactedChange

/** The address a package was installed from. */
val UserScriptContentPackage.url get() = originUrl

/**
 * An update found for the installed script [uuid] at content [version]: the installed package
 * ([previous]) and the new one ([content]).
 */
class ScriptDocument(
    @JvmField val uuid: String,
    @JvmField val version: String,
    @JvmField val previous: UserScriptContentPackage,
    @JvmField val content: UserScriptContentPackage
) {
    @JvmField val newContent = content
    val origin get() = uuid
    val source get() = version
    val old get() = previous
    val new get() = content
    val changes get() = changes()

    /** What the update adds: grants, run rules, a new update address, dependencies. */
    fun changes(): List<UserScriptChange> {
        val before = ScriptMetadata.parse(previous.source)
        val after = ScriptMetadata.parse(content.source)
        val grants = after.grants - before.grants.toSet()
        val rules = (after.matches + after.includes) - (before.matches + before.includes).toSet()
        val updateUrl = after.updateUrl(content.originUrl)
        val oldFiles = previous.files.map { it.url }
        val newFiles = content.files.map { it.url }
        val added = newFiles - oldFiles.toSet()
        return listOfNotNull(
            grants.takeIf { it.isNotEmpty() }?.let { UserScriptChange(SectionKind.GRANTS, it, false) },
            rules.takeIf { it.isNotEmpty() }?.let { UserScriptChange(SectionKind.MATCHES, it, false) },
            updateUrl?.takeIf { it != before.updateUrl(previous.originUrl) }?.let { UserScriptChange(SectionKind.URL, listOf(it), false) },
            // A dependency whose address changed is listed too, with a note that its link changed.
            added.takeIf { it.isNotEmpty() }?.let { UserScriptChange(SectionKind.REQUIRE, it, (oldFiles - newFiles.toSet()).isNotEmpty()) }
        )
    }

    /** Stored as the script's pending update; the files themselves are kept by hash. */
    fun getData(): String = JSONObject().put("uuid", uuid).put("version", version)
        .put("previous", previous.toJson(false)).put("content", content.toJson(false)).toString()

    object Parser {
        @JvmStatic fun parse(data: String): ScriptDocument {
            val json = JSONObject(data)
            return ScriptDocument(json.getString("uuid"), json.getString("version"),
                UserScriptContentPackage.parse(json.getJSONObject("previous"), ReadContentFunction),
                UserScriptContentPackage.parse(json.getJSONObject("content"), ReadContentFunction))
        }
    }
}
