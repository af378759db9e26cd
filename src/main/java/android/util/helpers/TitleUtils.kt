package android.util.helpers

import alook.browser.IntEnumUtils
import alook.browser.ebook.ChineseScript

/**
 * Book and chapter titles (and text) in the script the reader settings choose. The mode is the
 * setting's code: 1 none, 2 simplified, 3 traditional.
 */
object TitleUtils {
    fun convert(mode: Int, text: String): String =
        ChineseScript.values().first { it.getCode() == IntEnumUtils.toIndex(mode) }.convert(text)

    fun convertTitle(mode: Int, title: String): String = convert(mode, title)
}
