/*
 * Converts an old JSON rule entry into userscript text with a generated header. fromJson reads and
 * checks the fields, hashes them into a key and calls build. build turns each regex rule into an
 * @include line through toJavaRegex, then joins the header, an optional block holding the original
 * rule, and the source. If toJavaRegex rejects a rule, build emits an include that never matches,
 * asks for a manual edit and reports the script as not enabled. The patterns are compiled once,
 * and no other state is kept.
 */
package app.userscript

import alook.browser.R
import alook.browser.localized
import android.util.Base64
import org.json.JSONObject
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * 旧兼容规则转换为现代兼容脚本。
 */
object UserScriptConverter {
    private val TRAILING_NEWLINES_PATTERN: Pattern = Pattern.compile("[\\r\\n\\u2028\\u2029]+")
    /**
     * These are the constructs toJavaRegex rejects: flag or atomic (? groups, Java-only escapes,
     * \x{, possessive quantifiers and class intersection.
     */
    private val REGEX_QUOTE_URL_UNSAFE_PATTERN: Pattern = Pattern.compile("\\(\\?[a-zA-Z>-]|\\\\[pPGRXhHvVe]|\\\\x\\{|[+*?]\\+|\\}\\+|&&")
    private val REGEX_QUOTE_URL_LOOKAROUND_PATTERN: Pattern = Pattern.compile("\\(\\?(?:[=!]|<[=!])")
    /**
     * Matches a \Q run up to \E, or up to the end of the string when \E is missing.
     */
    private val REGEX_QUOTE_PATTERN: Pattern = Pattern.compile("\\\\Q([\\s\\S]*?)(?:\\\\E|\$)")
    private const val REGEX_QUOTE_LITERAL_ESCAPE_CHARS: String = "\\.^\$|?*+()[]{}"
    /**
     * In containing mode, a bare ^ becomes this lookbehind, which anchors at the start of the host
     * after the scheme and any userinfo; the next constant makes $ mean the end of the host: a
     * port, a / ? # delimiter, or the end of input.
     */
    private const val REGEX_QUOTE_URL_PREFIX_LOOKBEHIND: String = "(?<=^https?://(?:[^/?#]*@)?)"
    private const val REGEX_QUOTE_URL_SUFFIX_LOOKAHEAD: String = "(?=:\\d+(?:[/?#]|$)|[/?#]|$)"
    /**
     * enabled is false when the rule needs a manual edit.
     */
    data class Result(@JvmField val content: UserScriptContentPackage, @JvmField val enabled: Boolean)

    /**
     * 读取旧版 JSON 脚本规则。
     * code 为 null 时从 Base64 编码的 code 字段解码源码。
     */
    @JvmStatic
    fun fromJson(js: JSONObject, code: String?, isUrl: Boolean): Result {
        val source = code ?: String(Base64.decode(js.getString("code"), Base64.DEFAULT), Charsets.UTF_8)
        val rules = js.optString(if (isUrl) "url" else "regex", "*")
        /**
         * URL rules are always type 1; other rules are type 1 only when their regex is non-empty,
         * else type 0, which build turns into a context-menu script with no includes.
         */
        val isJavaScript = if (isUrl) true else js.optString("regex").isNotEmpty()
        /**
         * URL rules use match 1, which returns the regex as it is; match 0 wraps the regex so it
         * matches inside the host.
         */
        val match = if (isUrl) 1 else js.optInt("match", 0)
        val runAt = js.optInt("runat", if (isUrl && js.optInt("id") == 16) 1 else 0)

        if (source.isBlank()) throw IllegalArgumentException(R.string.javascript_code_can_t_be_empty.localized())
        if (source.toByteArray(Charsets.UTF_8).size > 5242880) {
            throw IllegalArgumentException("脚本源码超过 5 MiB")
        }
        if (match !in 0..1 || runAt !in 0..1) {
            throw IllegalArgumentException("旧格式脚本规则无效")
        }
        // 逐条编译正则规则以提前校验。
        if (isJavaScript) rules.split("@@").filter { it.isNotEmpty() && it != "*" }.forEach { Pattern.compile(it, Pattern.CASE_INSENSITIVE) }

        /**
         * The fields are joined with NUL before hashing, so moving text between neighbouring
         * fields changes the key.
         */
        val key = listOf(js.optString("name"), if (isJavaScript) 1 else 0, match, rules, runAt, source)
            .joinToString("\u0000")
            .toByteArray(Charsets.UTF_8)
            .let(UserScriptContentPackage.Codec::sha256Hex)
        return build(js.optString("name"), source, if (isJavaScript) 1 else 0, match, rules, runAt, key)
    }

    /**
     * 从旧兼容规则构造现代兼容脚本。
     * 正则规则只转换有限 flavor；无法转换时保留原规则注释，并返回未启用。
     */
    /** An old-format rule file, as [fromJson] reads it. */
    @JvmStatic
    fun convert(js: JSONObject, code: String?, isUrl: Boolean) = fromJson(js, code, isUrl)

    fun build(name: String, code: String, type: Int, match: Int, rules: String, runAt: Int, sourceKey: String): Result {
        // For example, "My<CR><LF>Script " becomes "My Script", and a name that is empty after
        // trimming becomes "Untitled".
        val scriptName = TRAILING_NEWLINES_PATTERN.matcher(name).replaceAll(" ").trim().ifEmpty { "Untitled" }
        var supported = true
        val includes = if (type == 0) {
            ""
        } else {
            val parts = rules.split("@@").filter { it.isNotEmpty() }
            val patterns = parts.mapNotNull { part ->
                if (part == "*") return@mapNotNull "^https?://"
                // PatternSyntaxException is a subclass of IllegalArgumentException, so this catch
                // order drops parts that Java cannot compile without a trace, while require
                // failures in toJavaRegex mark the rules unsupported; through fromJson, every part
                // has already compiled.
                try {
                    val containOriginal = match == 0
                    Pattern.compile(part, Pattern.CASE_INSENSITIVE)
                    part.toJavaRegex(containing = containOriginal)
                } catch (e: PatternSyntaxException) {
                    return@mapNotNull null
                } catch (e: IllegalArgumentException) {
                    supported = false
                    null
                }
            }
            (if (supported && patterns.isNotEmpty()) patterns else listOf("(?!)")).joinToString("", transform = Transformers.IncludeLineFormatter)
        }
        val scriptKey = UserScriptContentPackage.Codec.sha256Hex(sourceKey.toByteArray(Charsets.UTF_8))
        val header = buildString {
            append("// ==UserScript==\n")
            append("// @name ").append(scriptName).append('\n')
            append("// @namespace ").append("alook.converted/").append(scriptKey).append('\n')
            append(includes)
            append("// @run-at ").append(if (type == 0) "context-menu" else if (runAt == 1) "document-start" else "document-end").append('\n')
            if (!supported) {
                append("// @description ").append("Update the original rule in the source before enabling this script.").append('\n')
                append("// @description:").append("zh-CN").append(' ').append("请修改源码中的原匹配规则后再启用。").append('\n')
                append("// @description:").append("zh-TW").append(' ').append("請修改原始碼中的原比對規則後再啟用。").append('\n')
            }
            append("// @noframes\n// @unwrap\n// @grant none\n// ==/UserScript==\n")
        }
        val original = if (supported) "" else buildString {
            append("// Original rule:\n")
            // U+2028 and U+2029 are written as escape text because JavaScript ends a // comment at
            // them, but lineSequence does not split there.
            append(rules.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029").lineSequence().joinToString("\n", transform = Transformers.LineCommentFormatter))
            append("\n")
        }
        return Result(UserScriptContentPackage(header + original + code), supported)
    }

    /** 只转换已支持的正则 flavor；含不支持特性的规则抛出 IllegalArgumentException，回落为人工修复。 */
    fun String.toJavaRegex(containing: Boolean): String {
        // Quoted runs are unpacked first; for example, \Qa.b\E becomes a\.b.
        val escaped = REGEX_QUOTE_PATTERN.toRegex().replace(this) { match ->
            match.groupValues[1]
                .map { if (it in REGEX_QUOTE_LITERAL_ESCAPE_CHARS) "\\$it" else it.toString() }
                .joinToString("")
        }
        // Only a leading (?i) is removed, because it would otherwise fail the unsafe-construct
        // check.
        val body = escaped.removePrefix("(?i)")
        require(!REGEX_QUOTE_URL_UNSAFE_PATTERN.matcher(body).find())
        // 包含匹配模式下不支持前后查找。
        require(!containing || !REGEX_QUOTE_URL_LOOKAROUND_PATTERN.matcher(body).find())
        // A single pass tracks whether a backslash is pending and whether a bracket class is open.
        val translated = StringBuilder()
        var index = 0
        var escaping = false
        var inClass = false
        while (index < body.length) {
            val current = body[index++]
            when {
                escaping -> {
                    when (current) {
                        // \A、\z、\Z 改写为等价的边界。
                        'A' -> translated.append(if (containing) REGEX_QUOTE_URL_PREFIX_LOOKBEHIND else "^")
                        'z', 'Z' -> translated.append(if (containing) REGEX_QUOTE_URL_SUFFIX_LOOKAHEAD else "$")
                        '\n' -> translated.append("\\n")
                        '\r' -> translated.append("\\r")
                        '\u2028' -> translated.append("\\u2028")
                        '\u2029' -> translated.append("\\u2029")
                        else -> {
                            translated.append('\\').append(current)
                        }
                    }
                    escaping = false
                }
                current == '\\' -> escaping = true
                current == '[' -> {
                    inClass = true
                    translated.append(current)
                }
                current == ']' -> {
                    inClass = false
                    translated.append(current)
                }
                // Only anchors outside a class are rewritten; for example, ^example becomes the
                // host-start lookbehind followed by example.
                containing && !inClass && current == '^' -> {
                    translated.append(REGEX_QUOTE_URL_PREFIX_LOOKBEHIND)
                }
                containing && !inClass && current == '$' -> {
                    translated.append(REGEX_QUOTE_URL_SUFFIX_LOOKAHEAD)
                }
                current == '\n' -> translated.append("\\n")
                current == '\r' -> translated.append("\\r")
                current == '\u2028' -> translated.append("\\u2028")
                current == '\u2029' -> translated.append("\\u2029")
                else -> translated.append(current)
            }
        }
        // A trailing lone backslash is rejected.
        require(!escaping)
        return if (containing) {
            "^https?://(?:[^/?#]*@)?(?![^/?#]*@)[^/?#:@]*?(?:$translated)(?<=^https?://(?:[^/?#]*@)?[^/?#:@]*)"
        } else translated.toString()
    }

    private object Transformers {
        val LineCommentFormatter = { line: String -> "// $line" }
        val IncludeLineFormatter = { value: String -> "// @include /$value/\n" }
    }
}
