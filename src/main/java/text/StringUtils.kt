package text

/** kotlin.text's replace under the name the book parser uses. */
object StringUtils {
    @JvmStatic fun replaceText(text: String, old: String, new: String): String = text.replace(old, new)
}
