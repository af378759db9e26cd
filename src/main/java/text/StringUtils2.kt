package text

/** kotlin.text helpers under the name their Java and Kotlin callers use. */
object StringUtils2 {
    @JvmStatic fun trimText(text: CharSequence): CharSequence = text.trim()

    /** Where [needle] first occurs in [text], -1 if nowhere ([mask] marks the defaulted arguments). */
    @JvmStatic fun indexOfFrom(text: CharSequence, needle: String, mask: Int): Int = text.indexOf(needle)

    /** [text], with [suffix] added unless it already ends with it. */
    @JvmStatic fun ensureSuffix(suffix: String, text: String): String = if (text.endsWith(suffix)) text else text + suffix

    @JvmStatic fun startsWith(text: String, prefix: String, ignoreCase: Boolean): Boolean = text.startsWith(prefix, ignoreCase)
}
