package text

/** kotlin.text helpers under the name their Java and Kotlin callers use. */
object StringUtils2 {
    @JvmStatic fun trimText(text: CharSequence): CharSequence = text.trim()

    /** Where [needle] first occurs in [text], -1 if nowhere ([mask] marks the defaulted arguments). */
    @JvmStatic fun indexOfFrom(text: CharSequence, needle: String, mask: Int): Int = text.indexOf(needle)

    @JvmStatic fun startsWith(text: String, prefix: String, ignoreCase: Boolean): Boolean = text.startsWith(prefix, ignoreCase)
}
