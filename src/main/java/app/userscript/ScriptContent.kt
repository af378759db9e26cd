/*
 * Holds a userscript source with its origin URL, source page URL and dependency files, and turns
 * it into runnable text, a hash and format-version-2 JSON. Codec.parse rebuilds a package from
 * that JSON, taking each file's bytes from an inline Base64 "data" field or from a lookup by
 * SHA-256 hex. It then runs validateDependencies, which reparses the script metadata and checks
 * the files against the declared resources and require URLs. computeHash builds its hashed text by
 * hand with Codec.quoteJson and Codec.sha256Hex.
 */
package app.userscript

import web.WebAddress
import java.net.URI
import java.security.MessageDigest
import java.util.Base64
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * 用户脚本内容包，格式版本 2。
 *
 * 哈希基于“依赖文件 + originURL + source”的序列化结果。
 */
class UserScriptContentPackage(
    @JvmField
    val source: String,
    @JvmField
    val originUrl: String?,
    @JvmField
    val sourcePageUrl: String?,
    @JvmField
    val files: List<UserScriptFile>
) {
    /** 构造无依赖的普通脚本包。 */
    constructor(source: String) : this(source, null, null, emptyList())

    /**
     * 生成自包含脚本文本。
     *
     * 没有名称的依赖按声明顺序拼接在脚本正文之前。
     */
    fun toScriptText(): String =
        files.filter { it.name == null }
            .joinToString(
                separator = "\n;\n",
                postfix = "\n;\n"
            ) { ScriptLoader.decodeText(it.charset, it.data) } +
            source

    /** 计算内容包的 SHA-256 哈希。 */
    fun computeHash(): String {
        // The JSON text is assembled by hand with keys in a fixed order. The hash covers file
        // entries without their data, originURL and source. A null originURL is written as "", so
        // null and an empty origin hash alike, and sourcePageUrl is left out.
        val text = buildString {
            append("{\"files\":")
            append(files.joinToString(",", "[", "]") { it.toJson(includeData = false).toString() })
            append(",\"formatVersion\":2,\"originURL\":")
            append(Codec.quoteJson(originUrl ?: ""))
            append(",\"source\":")
            append(Codec.quoteJson(source))
            append('}')
        }
        // Hashing the UTF-8 bytes of that text gives 64 lowercase hex characters, the same form
        // Codec.parse demands for file hashes.
        return Codec.sha256Hex(text.toByteArray(Charsets.UTF_8))
    }

    /** 序列化为内容包 JSON；是否携带依赖正文由 [includeData] 决定。 */
    fun toJson(includeData: Boolean): JSONObject = JSONObject()
        .put("formatVersion", 2)
        .put("source", source)
        .put("originURL", originUrl ?: JSONObject.NULL)
        .put("sourcePageURL", sourcePageUrl ?: JSONObject.NULL)
        .put(
            "files",
            JSONArray(files.map { file ->
                JSONObject()
                    .put("name", file.name ?: JSONObject.NULL)
                    .put("url", file.url)
                    .put("hash", file.hash)
                    .put("mimeType", file.mimeType)
                    .put("charset", file.charset ?: JSONObject.NULL)
                    .put("responseURL", file.responseUrl)
                    .apply {
                        // Without data the JSON stays small, but Codec.parse then has to fetch
                        // each file's bytes through its lookup by file hash.
                        if (includeData) {
                            put(
                                "data",
                                Base64.getEncoder().encodeToString(file.data)
                            )
                        }
                    }
            })
        )

    /**
     * 校验依赖数量、声明、URL、单项 hash 和 Subresource Integrity。
     *
     * 所有检查都只基于包内已有数据，不访问网络。SRI 支持 SHA-1/256/384/512/MD5，
     * 存在多项时取逗号或分号分隔的最后一个受支持项。
     * 最后检查依赖总大小不超过 32 MiB。
     */
    fun validateDependencies(): ScriptMetadata {
        // Metadata is reparsed from source on every call, so the check follows the script text
        // itself.
        val metadata = ScriptMetadata.ScriptParser.parse(source)
        // Order matters here: named resources come first, then require URLs with a null name, and
        // the files must follow that exact order. For example, one resource and two requires need
        // three files, the first named and the last two unnamed.
        val declaredDependencies: List<Pair<String?, String>> =
            metadata.resources + metadata.requireUrls.map { null to it }

        // The count is checked before zip, since zip would otherwise silently drop extra files or
        // declarations.
        require(declaredDependencies.size == files.size) { "依赖文件不完整" }
        // Each declared URL is resolved against originUrl with Codec.resolveUrl before comparing,
        // so a relative declaration matches a file stored under its absolute URL.
        files.zip(declaredDependencies) { file, declaration ->
            require(
                file.name == declaration.first &&
                    file.url == Codec.resolveUrl(declaration.second, originUrl)
            ) {
                "依赖声明不匹配"
            }
            // Recomputing the SHA-256 rejects inline or looked-up bytes that do not match the
            // recorded hash.
            require(Codec.sha256Hex(file.data) == file.hash) { "依赖完整性校验失败" }
            val data = file.data
            val declaredUrl = file.url
            // The URL fragment carries the integrity value. If there is no fragment, or URI cannot
            // parse the URL, the SRI check is skipped for that file.
            val integrity = runCatching { URI(declaredUrl).rawFragment }.getOrNull()
                ?: return@zip
            // Each part splits at its first '=' or '-', so "sha256-abc" becomes (sha256, abc) and
            // "MD5=ff" becomes (md5, ff). Parts with nothing before the separator are dropped.
            val expected = integrity.split(',', ';').mapNotNull {
                val separator = it.indexOfAny(charArrayOf('=', '-'))
                if (separator <= 0) null else {
                    it.substring(0, separator).lowercase(Locale.ROOT) to it.substring(separator + 1)
                }
            }.lastOrNull { it.first in listOf("md5", "sha1", "sha256", "sha384", "sha512") } ?: return@zip
            // The else branch is reached only for sha512, since the filter above admits just five
            // names.
            val algorithm = when (expected.first) {
                "md5" -> "MD5"
                "sha1" -> "SHA-1"
                "sha256" -> "SHA-256"
                "sha384" -> "SHA-384"
                else -> "SHA-512"
            }
            val digest = MessageDigest.getInstance(algorithm).digest(data)
            // A hex digest matches in any letter case, while a Base64 digest matches only exactly,
            // in standard encoding with padding.
            require(
                expected.second.equals(
                    digest.joinToString("") { "%02x".format(it.toInt() and 0xff) },
                    ignoreCase = true
                ) || expected.second == Base64.getEncoder().encodeToString(digest)
            ) { "依赖完整性校验失败" }
        }
        // Sizes are summed as Long so that large files cannot overflow Int; the limit is
        // 33,554,432 bytes.
        require(files.sumOf { it.data.size.toLong() } <= 32L * 1024 * 1024) {
            "脚本依赖总量超过 32 MiB"
        }
        return metadata
    }

    /** 按全部字段比较。 */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because ScriptContent is an alias of this class, this type check accepts any package
        // instance.
        if (other !is ScriptContent) return false

        if (source != other.source) return false
        if (originUrl != other.originUrl) return false
        if (files != other.files) return false
        if (sourcePageUrl != other.sourcePageUrl) return false

        return true
    }

    /** 按全部字段计算哈希。 */
    override fun hashCode(): Int {
        // Combines the same four fields as equals, with a null URL counting as 0, so equal
        // packages produce equal hash codes.
        var result = source.hashCode()
        result = 31 * result + (originUrl?.hashCode() ?: 0)
        result = 31 * result + files.hashCode()
        result = 31 * result + (sourcePageUrl?.hashCode() ?: 0)
        return result
    }

    /** 包含全部字段的文本表示。 */
    override fun toString(): String = "UserScriptContentPackage(" +
        "source=$source, originURL=$originUrl, files=$files, " +
        "sourcePageURL=$sourcePageUrl)"

    /** The package hash, stored as the script's content version. */
    fun contentVersion() = computeHash()

    /** Checks the package before it is written; see [validateDependencies]. */
    fun prepare() = validateDependencies()

    /**
     * Companion members forward to Codec, so callers can reach the parsing, URL and hash helpers
     * through the class itself.
     */
    companion object {
        @JvmField val codec = Codec

        fun parse(json: JSONObject, lookup: (String) -> ByteArray) = Codec.parse(json, lookup)

        @JvmStatic fun resolveUrl(target: String, origin: String?) = Codec.resolveUrl(target, origin)

        @JvmStatic fun sha256Hex(data: ByteArray) = Codec.sha256Hex(data)
    }


    /**
     * 内容包解析与编码辅助。
     *
     * 解析会先检查格式版本并反序列化全部依赖，再调用 [validateDependencies] 做校验。
     */
    object Codec {
        /** 解析内容包；文件未携带 data 时通过 [lookup] 按摘要取得内容。 */
        fun parse(json: JSONObject, lookup: (String) -> ByteArray): ScriptContent {
            // Any other version throws before a file is read, and so does a missing formatVersion
            // key.
            require(json.getInt("formatVersion") == 2) { "不支持的内容包版本" }
            val files = ArrayList<UserScriptFile>()
            val files1 = json.getJSONArray("files")

            for (index in 0 until files1.length()) {
                val file = files1.getJSONObject(index)
                val expectedHash = file.getString("hash")
                // Only 64 lowercase hex characters are accepted, matching sha256Hex output; an
                // uppercase digest is rejected.
                require(Regex("[a-f0-9]{64}").matches(expectedHash)) { "无效依赖摘要" }
                // Inline Base64 data takes precedence, and lookup receives the hash only when data
                // is absent.
                val data = if (file.has("data")) {
                    Base64.getDecoder().decode(file.getString("data"))
                } else {
                    lookup(expectedHash)
                }
                // A response URL that WebAddress.parse returns null for fails the parse. A valid
                // one is passed through UrlUtils.stripQueryAndFragment before it is stored.
                val responseUrl = getOptionalString(file, "responseURL")
                    ?.let { requireNotNull(WebAddress.parse(it)) { "无效的依赖响应地址" } }
                files.add(
                    UserScriptFile(
                        name = getOptionalString(file, "name"),
                        url = file.getString("url"),
                        hash = expectedHash,
                        data = data,
                        mimeType = file.getString("mimeType"),
                        charset = getOptionalString(file, "charset"),
                        responseURL = responseUrl?.url?.let {
                            UrlUtils.stripQueryAndFragment(it)
                        }
                    )
                )
            }

            // validateDependencies runs on the new package and its metadata result is discarded.
            // parse therefore either returns a package that passed every dependency check or
            // throws.
            return ScriptContent(
                source = json.getString("source"),
                originUrl = getOptionalString(json, "originURL"),
                sourcePageUrl = getOptionalString(json, "sourcePageURL"),
                files = files
            ).also(ScriptContent::validateDependencies)
        }

        /**
         * org.json's isNull is true both for a missing key and for an explicit null, so either
         * case gives null here.
         */
        fun getOptionalString(json: JSONObject, key: String): String? =
            if (json.isNull(key)) null else json.getString(key)

        @JvmStatic
        fun sha256Hex(data: ByteArray): String = MessageDigest.getInstance(
            "SHA-256"
        ).digest(data).joinToString("") {
            "%02x".format(it.toInt() and 0xff)
        }

        @JvmStatic
        fun quoteJson(value: String): String = buildString {
            append('"')
            for (character in value) {
                when (character) {
                    '"' -> append("\\\"")
                    '\\' -> append("\\\\")
                    '/' -> append("\\/")
                    '\b' -> append("\\b")
                    '\t' -> append("\\t")
                    '\n' -> append("\\n")
                    '\u000C' -> append("\\f")
                    '\r' -> append("\\r")
                    else -> if (character.code < 0x20) {
                        append("\\u%04x".format(character.code))
                    } else {
                        append(character)
                    }
                }
            }
            append('"')
        }

        // 只接受 http、https 与 data 地址；origin 非空时相对地址基于它解析。
        @JvmStatic
        fun resolveUrl(target: String, origin: String?): String {
            // Without an origin, the target must carry its own scheme; with one, a relative target
            // is resolved against the origin by URI.resolve.
            val uri = if (origin == null) URI(target) else URI(origin).resolve(target)
            // The scheme comparison is exact, so only these three lowercase schemes pass; any
            // other scheme throws IllegalArgumentException.
            require(uri.scheme in listOf("http", "https", "data")) {
                "不支持的依赖地址: $target"
            }
            return uri.toString()
        }
    }
}

/** The content package under the name the package's newer files use. */
typealias ScriptContent = UserScriptContentPackage
