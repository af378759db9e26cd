package text

/** A string helper the script dialog's Java code calls. */
object StringUtils2 {
    /** [text], with [suffix] added unless it already ends with it. */
    @JvmStatic fun ensureSuffix(suffix: String, text: String): String = if (text.endsWith(suffix)) text else text + suffix
}
