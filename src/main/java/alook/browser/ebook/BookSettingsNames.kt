package alook.browser.ebook

import alook.browser.IntEnumUtils
import alook.browser.R
import alook.browser.prefs

// The reader settings as the settings screen reads and writes them.

/**
 * The page styles: code (1..4, as BookSettings and the reader use it), the value stored under
 * "bookPageStyle", and the title.
 */
enum class BookPageStyle(val code: Int, val raw: Int, val titleRes: Int) {
    Still(1, 3, R.string.none),
    Scroll(2, 4, R.string.ebook_continuous_scroll),
    Horizontal(3, 2, R.string.ebook_horizontal_page),
    Vertical(4, 0, R.string.ebook_vertical_page);

    companion object {
        fun ofCode(code: Int): BookPageStyle = values().first { it.code == code }
    }
}

/** The simplified/traditional conversion choices; raw is the stored "ebookAutoCovert" value. */
typealias AutoConvertMode = ChineseScript

val ChineseScript.raw: Int get() = getCode()

/** A background's stored value (its position in the settings list). */
val BookBackground.raw: Int get() = getCode()

val pageStyle: BookPageStyle get() = BookPageStyle.ofCode(BookSettings.getPageStyle())

val bookBackground: BookBackground
    get() = BookBackground.values().first { it.getCode() == IntEnumUtils.index(BookSettings.getBackgroundStyle()) }

val bookDarkBackground: BookBackground
    get() = BookBackground.values().first { it.getCode() == IntEnumUtils.index(BookSettings.getDarkBackground()) }

/** The reader's font family; "" is the system font. */
var fontFamily: String
    get() = BookSettings.getFontFamily()
    set(value) {
        prefs.edit().putString(BookSettings.KEY_FONT_FAMILY, value).apply()
    }

val ebookAutoCovert: ChineseScript
    get() = ChineseScript.values().first { it.getCode() == IntEnumUtils.index(BookSettings.getAutoConvertMode()) }
