/*
 * Turns one script entry of a JSON backup into a UserScriptBackupEntry. parseScript decodes the
 * Base64 source and parses its header. It then matches each declared require and resource against
 * the entry's stored dependencies by resolved URL, building UserScriptFile records that share one
 * 32 MiB budget. Next it fills a PageGroup from the entry's flags and options. Last, it re-encodes
 * the stored key-value data as typed JSON arrays, using toStorageArray for object values.
 * decodeUtf8 is the strict decoder used for both source and dependency text.
 */
package app.userscript

import app.data.PageGroup
import java.nio.ByteBuffer
import java.util.Base64
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

object ScriptImporter {
    fun parseScript(root: JSONObject, cancellation: CancellableTask): UserScriptBackupEntry {
        val sourceBytes = Base64.getDecoder().decode(root.getString("source"))
        // The limit is checked on the decoded bytes, before any UTF-8 decoding or header parsing.
        if (sourceBytes.size > 5 * 1024 * 1024) {
            throw IllegalArgumentException("脚本源码超过 5 MiB".toString())
        }
        val source = decodeUtf8(sourceBytes)
        val header = DependencyHeader.Parser.parse(source)
        // Only an http or https file_url is kept; any other value, including an absent one,
        // becomes null.
        val fileUrl = root.optString("file_url")
            .takeIf { it.startsWith("https://") || it.startsWith("http://") }

        // One byte budget shared by requires and resources together, lowered by each accepted
        // dependency's size.
        var dependencyTotal = 32 * 1024 * 1024
        val files = buildList {
            val dependencyInputs =
                listOf("requires" to header.requires.map { null to it }, "resources" to header.resources)
            dependencyInputs.forEach { (resourceType, dependencies) ->
                val items = root.optJSONArray(resourceType) ?: JSONArray()
                val backupDeps = List(items.length()) { i -> items.getJSONObject(i) }

                dependencies.forEach { (relativePart, rawUrl) ->
                    cancellation.throwIfCancelled()
                    val absoluteUrl = UserScriptContentPackage.resolveUrl(rawUrl, fileUrl)
                    // The stored dependency is found by comparing its meta.url with the resolved
                    // URL; if none matches, return@forEach skips this dependency and moves to the
                    // next.
                    val storedKey = backupDeps.firstOrNull {
                        it.getJSONObject("meta").let { meta -> meta.getString("url") == absoluteUrl }
                    } ?: return@forEach

                    var content = Base64.getDecoder().decode(storedKey.getString("source"))
                    if (resourceType == "requires") {
                        // The result is discarded; the call only makes malformed UTF-8 in a
                        // require throw.
                        decodeUtf8(content)
                    } else {
                        val decoded = decodeUtf8(content)
                        // Resource text is read as one char per byte, so any char above 0xFF has
                        // no byte form and is rejected.
                        if (decoded.any { it.code > 0xFF }) {
                            throw IllegalArgumentException("Tampermonkey 资源编码无效")
                        }
                        content = ByteArray(decoded.length) { decoded[it].code.toByte() }
                    }

                    dependencyTotal -= content.size
                    // With the 32 MiB budget, a 30 MiB require followed by a 3 MiB resource drives
                    // the total below zero on the second file and throws.
                    if (dependencyTotal < 0) {
                        throw IllegalArgumentException("脚本依赖总量超过 32 MiB")
                    }
                    add(
                        UserScriptFile(
                            relativePart,
                            absoluteUrl,
                            UserScriptContentPackage.sha256Hex(content),
                            content,
                            storedKey.getJSONObject("meta")
                                .optString("mimetype", if (relativePart == null) "text/javascript" else "application/octet-stream"),
                            if (relativePart == null) "UTF-8" else null,
                            null
                        )
                    )
                }
            }
        }

        val content = UserScriptContentPackage(source, fileUrl, null, files)

        val settings = root.optJSONObject("options") ?: JSONObject()
        // user_modified may be stored as a boolean or a number; 0 gives false, any other number
        // gives true, and any other type gives false.
        val isUserModified = when (val modified = settings.opt("user_modified")) {
            is Boolean -> modified
            is Number -> modified.toDouble() != 0.0
            else -> false
        }
        // The script stays disabled when findMetaError reports a problem with the header, even if
        // the backup marks it enabled.
        val isEnabled = root.getBoolean("enabled") && findMetaError(header) == null

        return UserScriptBackupEntry(
            group = PageGroup().apply {
                // A missing or blank uuid gets a fresh random one.
                id = root.optString("uuid").ifBlank { UUID.randomUUID().toString() }
                this.source = source
                url = fileUrl
                // The description field holds the content package hash.
                description = content.computeHash()
                enabled = isEnabled
                position = root.optInt("position")
                // Marked only when the script is enabled, not user-modified, allows update checks
                // (true when the option is absent) and header.findResource finds the file URL.
                selected = enabled &&
                    !isUserModified &&
                    settings.optBoolean("check_for_updates", true) &&
                    header.findResource(fileUrl) != null
            },
            content = content,
            storage = if (!root.has("storage")) {
                null
            } else {
                val storageData = root.getJSONObject("storage").getJSONObject("data")
                val storageMap = buildMap<String, String> {
                    // Each value becomes a JSON array of a type name and a value, stored as its
                    // string form; for example "btrue" becomes ["boolean",true] and "sabc" becomes
                    // ["string","abc"].
                    storageData.keys().forEach { key ->
                        put(
                            key,
                            // Each stored value starts with a type letter: s, b, n or o.
                            when (val encoded = storageData.getString(key)) {
                                "" -> throw IllegalArgumentException("Tampermonkey 存储值无效")
                                else -> when (encoded[0]) {
                                    's' -> JSONArray().put("string").put(encoded.substring(1))
                                    'b' -> {
                                        val value = encoded.substring(1)
                                        if (value != "true" && value != "false") {
                                            throw IllegalArgumentException("Tampermonkey 布尔值无效")
                                        }
                                        JSONArray().put("boolean").put(value == "true")
                                    }
                                    'n' -> {
                                        // The number is kept as text, so "n1e3" is stored as
                                        // ["number","1e3"], and NaN and the infinities are also
                                        // accepted.
                                        val number = encoded.substring(1)
                                        if (number.toDoubleOrNull() == null && number !in listOf("NaN", "Infinity", "-Infinity")) {
                                            throw IllegalArgumentException("Tampermonkey 数值无效")
                                        }
                                        JSONArray().put("number").put(number)
                                    }
                                    'o' -> {
                                        val tokenizer = JSONTokener(encoded.substring(1))
                                        val value = tokenizer.nextValue()
                                        // nextClean returns the zero char only at end of input, so
                                        // anything other than whitespace after the first JSON
                                        // value is rejected.
                                        if (tokenizer.nextClean() != 0.toChar()) {
                                            throw IllegalArgumentException("Tampermonkey 对象值无效")
                                        }
                                        toStorageArray(0, value)
                                    }
                                    else -> throw IllegalStateException("不支持的 Tampermonkey 存储类型")
                                }
                            }.toString()
                        )
                    }
                }
                // The size is counted in UTF-8 bytes of each key plus its serialized typed array,
                // not of the original encoded value.
                val storageSize = storageMap.entries.sumOf { (key, value) ->
                    key.toByteArray(Charsets.UTF_8).size.toLong() +
                        value.toByteArray(Charsets.UTF_8).size.toLong()
                }
                if (storageSize > 5 * 1024 * 1024) {
                    throw IllegalArgumentException("备份中的脚本数据超过 5 MiB")
                }
                storageMap
            }
        )
    }

    /**
     * Recursively maps a parsed JSON value to the same typed-array form used for stored values.
     * Arrays become ["array",[...]] and objects become ["object",[[key,value],...]] in keys()
     * order. The root call uses depth 0, and any value reached at depth 128 throws.
     */
    fun toStorageArray(depth: Int, value: Any?): JSONArray {
        if (depth >= 128) {
            throw IllegalArgumentException("脚本数据嵌套过深")
        }
        return when (value) {
            // Compared by equality, so only the JSONObject.NULL sentinel produces ["null"].
            JSONObject.NULL -> JSONArray().put("null")
            is String -> JSONArray().put("string").put(value)
            is Boolean -> JSONArray().put("boolean").put(value)
            is Number -> JSONArray().put("number").put(value.toString())
            is JSONArray -> JSONArray()
                .put("array")
                .put(JSONArray(List(value.length()) { toStorageArray(depth + 1, value[it]) }))
            is JSONObject -> JSONArray()
                .put("object")
                .put(
                    JSONArray(
                        value.keys().asSequence().map { key -> JSONArray().put(key).put(toStorageArray(depth + 1, value[key])) }.toList()
                    )
                )
            else -> throw IllegalStateException("不支持的 Tampermonkey 存储类型")
        }
    }

    /**
     * A decoder from newDecoder reports malformed or unmappable input by throwing a
     * CharacterCodingException rather than putting in replacement characters.
     */
    fun decodeUtf8(bytes: ByteArray): String =
        Charsets.UTF_8.newDecoder()
            .decode(ByteBuffer.wrap(bytes))
            .toString()
}
