/*
 * Reads and writes user-script backups as JSON and plans how imported scripts map onto installed
 * ones. parseBackup opens the source twice. The first pass reads only top-level markers to decide
 * whether the input is a backup of this app or of the other manager, and which version it is. The
 * second pass streams the scripts array, turns each element into org.json values via
 * parseBackupValue, and builds a ScriptBundle through parseScriptEntry or the other manager's
 * importer; one identifier set spans all entries. writeBackup emits the app's own format that
 * parseScriptEntry reads back, and matchScripts pairs parsed bundles with installed PageGroup rows
 * by id or by name and namespace.
 */
package app.userscript

import android.util.JsonReader
import android.util.JsonToken
import android.util.MalformedJsonException
import app.data.PageGroup
import io.realm.RealmResults
import com.google.gson.stream.JsonWriter
import org.json.JSONArray
import org.json.JSONObject
import java.io.EOFException
import java.io.IOException

object ScriptBackup {

    /**
     * The source must be able to open a fresh reader each time, because it is read once for
     * detection and once for the scripts.
     */
    fun parseBackup(source: BackupSource, cancel: CancelSignal): UserScriptBackupContents? {
        var format: String? = null
        var formatVersion: String? = null
        var version: String? = null
        // First pass only detects the backup format; unreadable input is not treated as a backup.
        try {
            JsonReader(source.openReader()).use { reader ->
                if (reader.peek() != JsonToken.BEGIN_OBJECT) return null
                reader.isLenient = true
                reader.beginObject()
                while (reader.hasNext()) {
                    cancel.throwIfCancelled()
                    // Only the exact marker values set format; any other value leaves it null. A
                    // later created_by marker overrides an earlier format marker because both
                    // write the same variable.
                    when (reader.nextName()) {
                        "format" -> if (reader.readNullableString() == "alook-userscripts") format = "alook-userscripts"
                        "version" -> version = reader.readNullableString()
                        "created_by" -> if (reader.readNullableString() == "Tampermonkey") format = "Tampermonkey"
                        "formatVersion" -> formatVersion = reader.readNullableString()
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                // Trailing content after the object throws here and is handled by the catch below
                // like any other failure.
                require(reader.peek() == JsonToken.END_DOCUMENT) { "备份结构无效" }
            }
        } catch (e: Exception) {
            // If cancellation happened during the failure, the cancel signal's exception wins over
            // the parse error.
            cancel.throwIfCancelled()
            // Once a marker has been seen, every failure propagates. Without a marker, an
            // IOException other than end-of-input or malformed JSON still propagates, while
            // everything else returns null. For example, an EOFException before any marker yields
            // null, but the same truncation after the marker throws.
            if (format != null || e is IOException && e !is EOFException && e !is MalformedJsonException) throw e
            return null
        }
        if (format == null) return null
        val tampermonkey = format == "Tampermonkey"
        // The other manager's backups are checked on version and this app's on formatVersion.
        // Because readNullableString also accepts numbers, a numeric 1 reads as "1" and passes.
        require(if (tampermonkey) version == "1" else formatVersion == "1") { "不支持的脚本备份版本" }
        val bundles = ArrayList<ScriptBundle>()
        // Shared by every entry, so a uuid repeated anywhere in the array fails the whole parse.
        val identifiers = HashSet<String>()
        var scriptsFound = false
        // The second pass reopens the source from the start, reads only the scripts array and
        // skips every other top-level key.
        JsonReader(source.openReader()).use { reader ->
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "scripts" -> {
                        scriptsFound = true
                        reader.beginArray()
                        while (reader.hasNext()) {
                            cancel.throwIfCancelled()
                            // Every array element must be an object; any other value throws a
                            // ClassCastException. Nesting is capped by parseBackupValue.
                            val item = parseBackupValue(reader) as JSONObject
                            bundles.add(
                                if (tampermonkey) {
                                    TampermonkeyImporter.parseScript(item, cancel).also {
                                        // The other manager's entries get the same duplicate-id
                                        // check here, because the identifier set is not passed to
                                        // its importer.
                                        require(identifiers.add(it.script.id)) { "备份中脚本标识重复或无效" }
                                    }
                                } else parseScriptEntry(item, identifiers)
                            )
                        }
                        reader.endArray()
                    }
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            require(reader.peek() == JsonToken.END_DOCUMENT) { "备份结构无效" }
        }
        // A marked backup with no scripts key fails, while an empty array is accepted and yields
        // empty contents.
        require(scriptsFound) { "备份中缺少脚本列表" }
        // Sorting by stored position makes array order irrelevant; because sortedBy is stable,
        // equal positions keep their file order.
        return UserScriptBackupContents(bundles.sortedBy { it.script.position }, tampermonkey)
    }

    /** The backup in [source], or null when it is no backup of this app or of the other manager. */
    @JvmStatic
    fun readBackup(source: BackupSource, cancel: CancelSignal) = parseBackup(source, cancel)

    /**
     * Delegates to matchScripts.
     */
    @JvmStatic
    fun toImportItems(scripts: List<ScriptBundle>, existingScripts: RealmResults<PageGroup>) = matchScripts(scripts, existingScripts)

    @JvmStatic
    fun writeBackup(contents: Sequence<ScriptBundle>, writer: JsonWriter) {
        writer.beginObject()
        writer.name("format")
        writer.value("alook-userscripts")
        writer.name("formatVersion")
        writer.value(1L)
        writer.name("scripts")
        writer.beginArray()
        contents.forEach { bundle ->
            val script = bundle.script
            writeBackupValue(writer, JSONObject()
                .put("uuid", script.id)
                .put("format", "standard")
                .put("enabled", script.enabled)
                .put("position", script.position)
                .put("createdAt", script.createdAt)
                .put("updatedAt", script.updatedAt)
                .put("autoUpdateEnabled", script.autoUpdateEnabled)
                .put("contentVersion", script.contentVersion)
                .put("values", JSONObject(bundle.values ?: emptyMap<String, String>()))
                .put("contentPackage", bundle.content.toJson(includeData = true)))
        }
        writer.endArray()
        writer.endObject()
    }

    /**
     * Every field read here is required: the get calls throw JSONException when a key is missing
     * or cannot be converted. The uuid must be non-blank and must not appear earlier in the same
     * backup.
     */
    fun parseScriptEntry(item: JSONObject, identifiers: HashSet<String>): ScriptBundle {
        val script = PageGroup().apply {
            val id = item.getString("uuid")
            require(!id.isBlank() && identifiers.add(id)) { "备份中脚本标识重复或无效" }
            this.id = id
            createdAt = item.getLong("createdAt")
            updatedAt = item.getLong("updatedAt")
            enabled = item.getBoolean("enabled")
            position = item.getInt("position")
            autoUpdateEnabled = item.getBoolean("autoUpdateEnabled")
        }
        // A standard entry carries its parsed content package; a legacy entry is rebuilt from its
        // stored rule fields and source text.
        val content = when (item.getString("format")) {
            "standard" -> {
                val payload = item.getJSONObject("contentPackage")
                ScriptContent.parse(payload, MissingBackupDependencyAction).apply {
                    // The stored contentVersion must equal the hash of the parsed package.
                    // writeBackup stores the script's content version there, which is that hash;
                    // the parsed entry keeps it in description.
                    require(computeHash() == item.getString("contentVersion")) { "备份脚本摘要不匹配" }
                    script.source = source
                    script.url = originUrl
                    script.iconUrl = sourcePageUrl
                    script.description = computeHash()
                }
            }
            "legacy" -> {
                val legacy = item.getJSONObject("legacy")
                val imported = legacy.run {
                    // Each of type, match and runat must be 0 or 1, so a runat of 2 rejects the
                    // entry.
                    require(listOf("type", "match", "runat").all { getInt(it) in 0..1 }) { "旧格式脚本规则无效" }
                    UserScriptConverter.build(
                        getString("name"), item.getString("source"), getInt("type"),
                        getInt("match"), getString("regex"), getInt("runat"), script.id
                    )
                }
                script.source = imported.content.source
                // The script stays enabled only if both the backup entry and the converted legacy
                // script are enabled.
                script.enabled = script.enabled && imported.enabled
                script.description = imported.content.computeHash()
                imported.content
            }
            else -> throw IllegalArgumentException("备份中脚本格式不受支持")
        }
        val values = item.getJSONObject("values")
        // Each stored value is read as a string that must itself be JSON array text.
        val valuesByKey = values.keys().asSequence().associateWith(values::getString)
        // Sums the UTF-8 byte lengths of every key and value against 5,242,880 bytes. For example,
        // key "a" with a 10-byte value counts 11, and non-ASCII characters count two to four bytes
        // each.
        require(valuesByKey.entries.sumOf { (k, v) -> k.toByteArray(Charsets.UTF_8).size.toLong() + v.toByteArray(Charsets.UTF_8).size } <= 5L * 1024 * 1024) { "备份中的脚本数据超过 5 MiB" }
        // Any value that is not array text throws JSONException before the tree is validated.
        valuesByKey.values.forEach { validateScriptData(JSONArray(it)) }
        return ScriptBundle(script, content, valuesByKey)
    }

    /**
     * Each node is an array whose first element names the type. A valid example is ["object",
     * [["k", ["number", "1.5"]]]]. Recursion stops with an error at depth 128.
     */
    fun validateScriptData(value: JSONArray, depth: Int = 0) {
        require(depth < 128) { "脚本数据嵌套过深" }
        // Numbers are stored as strings, so "1.5" and "NaN" pass while a raw JSON number fails.
        // Booleans must be real booleans, and null and undefined carry no payload.
        when (value.getString(0)) {
            "string" -> require(value.length() == 2 && value[1] is String) { "无效脚本数据" }
            "number" -> require(value.length() == 2 && value[1] is String &&
                (value.getString(1).toDoubleOrNull() != null || value.getString(1) in setOf("NaN", "Infinity", "-Infinity"))) { "无效脚本数据" }
            "boolean" -> require(value.length() == 2 && value[1] is Boolean) { "无效脚本数据" }
            "null", "undefined" -> require(value.length() == 1) { "无效脚本数据" }
            "object" -> {
                require(value.length() == 2) { "无效脚本数据" }
                val names = HashSet<String>()
                val entries = value.getJSONArray(1)
                (0 until entries.length()).forEach { index ->
                    val entry = entries.getJSONArray(index)
                    // Each entry is a [name, node] pair, and names must be unique within one
                    // object.
                    require(entry.length() == 2 && names.add(entry.getString(0))) { "无效脚本数据" }
                    validateScriptData(entry.getJSONArray(1), depth + 1)
                }
            }
            "array" -> {
                // The single payload is an array of nodes, each validated one level deeper.
                require(value.length() == 2) { "无效脚本数据" }
                val entries = value.getJSONArray(1)
                (0 until entries.length()).forEach { validateScriptData(entries.getJSONArray(it), depth + 1) }
            }
            else -> error("无效脚本数据类型")
        }
    }

    @JvmStatic
    fun matchScripts(scripts: List<ScriptBundle>, existingScripts: RealmResults<PageGroup>): ArrayList<PlanEntry> {
        val byId = existingScripts.associateBy(PageGroup::id)
        // Two installed scripts with the same name and namespace form one group of two, which
        // blocks any backup script with that identity.
        val byIdentity = existingScripts.groupBy {
            val meta = ScriptMetadata.parse(it.source)
            meta.name to meta.namespace
        }
        val backupIdentities = HashSet<Pair<String?, String?>>()
        val targetIds = HashSet<String>()
        return scripts.mapTo(ArrayList(scripts.size)) { entry ->
            val script = entry.script
            val meta = ScriptMetadata.parse(script.source)
            val identity = meta.name to meta.namespace
            // Within the backup, name plus namespace must be unique, including the case where both
            // are null.
            require(backupIdentities.add(identity)) { "备份中存在同名且 namespace 相同的脚本" }
            val identityConflicts = byIdentity[identity].orEmpty()
            // Fails when the identity matches more than one installed script, or when the id and
            // the identity point to different installed scripts. For example, backup id A matches
            // installed A, but installed B has the backup's name.
            require(identityConflicts.size <= 1 &&
                (identityConflicts.isEmpty() || byId[script.id] == null || byId[script.id]?.id == identityConflicts.single().id)) { "脚本标识冲突，请先处理已安装的重复脚本" }
            // A match by id is preferred over a match by identity; with neither, the script is new
            // and keeps its backup id.
            val matched = byId[script.id] ?: identityConflicts.singleOrNull()
            val targetId = matched?.id ?: script.id
            // Two bundles resolving to the same installed script are rejected.
            require(targetIds.add(targetId)) { "备份中多个脚本指向同一个已安装脚本" }
            PlanEntry(entry, targetId, matched?.description)
        }
    }

/**
 * Strings and numbers are returned as text. Every other token, including null, booleans and
 * objects, is skipped and gives null.
 */
fun JsonReader.readNullableString(): String? = when (peek()) {
    JsonToken.STRING, JsonToken.NUMBER -> nextString()
    else -> { skipValue(); null }
}

/**
 * Converts one streamed value into org.json types, with nesting capped at 16 levels.
 */
fun parseBackupValue(reader: JsonReader, depth: Int = 0): Any {
    require(depth < 16) { "备份结构无效" }
    return when (reader.peek()) {
        JsonToken.BEGIN_OBJECT -> {
            val value = JSONObject()
            reader.beginObject()
            while (reader.hasNext()) {
                // put replaces an existing key, so for duplicate keys the last occurrence wins.
                value.put(reader.nextName(), parseBackupValue(reader, depth + 1))
            }
            reader.endObject(); value
        }
        JsonToken.BEGIN_ARRAY -> {
            val value = JSONArray()
            reader.beginArray()
            while (reader.hasNext()) value.put(parseBackupValue(reader, depth + 1))
            reader.endArray(); value
        }
        JsonToken.STRING -> reader.nextString()
        JsonToken.NUMBER -> {
            val raw = reader.nextString()
            // Numbers are kept as Long when integral and in range, otherwise as Double. For
            // example, "3" becomes 3L and "9223372036854775808" becomes a Double.
            raw.toLongOrNull() ?: raw.toDoubleOrNull() ?: raw
        }
        JsonToken.BOOLEAN -> reader.nextBoolean()
        // JSON null becomes JSONObject.NULL, because putting a plain null into a JSONObject
        // removes the key.
        JsonToken.NULL -> { reader.nextNull(); JSONObject.NULL }
        else -> error("备份结构无效")
    }
}

/**
 * Mirrors parseBackupValue. NULL is tested first since it is none of the other handled types, and
 * strings fall through to the cast, so any other type throws a ClassCastException.
 */
fun writeBackupValue(writer: JsonWriter, value: Any) {
    when {
        value == JSONObject.NULL -> writer.nullValue()
        value is JSONObject -> {
            writer.beginObject()
            value.keys().forEach { key -> writer.name(key); writeBackupValue(writer, value[key]) }
            writer.endObject()
        }
        value is JSONArray -> {
            writer.beginArray()
            repeat(value.length()) { writeBackupValue(writer, value.get(it)) }
            writer.endArray()
        }
        value is Boolean -> writer.value(value)
        // Long, Double and Integer values are all written through the Number overload.
        value is Number -> writer.value(value)
        else -> writer.value(value as String)
    }
}
}
