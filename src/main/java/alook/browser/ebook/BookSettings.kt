/*
 * Reads the e-book reader's settings from the default shared preferences and maps the stored
 * integers onto IntEnumUtils values. Defaults depend on the dark-default, night-mode and
 * transition-animation state.
 */
package alook.browser.ebook

import alook.browser.AppUtils
import alook.browser.IntEnumUtils
import alook.browser.DarkTheme
import helpers.PageStyles

object BookSettings {
    const val KEY_BACKGROUND = "bookBackground"
    const val KEY_DARK_BACKGROUND = "bookDarkBackground"
    const val KEY_FONT_FAMILY = "bookFontFamily"
    const val KEY_PAGE_STYLE = "bookPageStyle"

    const val KEY_TRANSITION_ANIMATION = "bookTransitionAnimation"
    const val KEY_AUTO_CONVERT_COVERT = "ebookAutoCovert"

    fun getBackgroundStyle(): Int {
        val saved = AppUtils.getDefaultPrefs().getInt(KEY_BACKGROUND, IntEnumUtils.index(if (AppUtils.isDarkDefault) 2 else 1))
        // first throws NoSuchElementException if the stored number matches none of the seven
        // values.
        return IntEnumUtils.values(7).first { IntEnumUtils.index(it) == saved }
    }

    fun getEffectiveBackground(): Int {
        // Night mode forces value 6, dark-only mode uses the separate dark setting, and otherwise
        // the normal style applies.
        return if (DarkTheme.isNightMode) 6
        else if (DarkTheme.isDarkOnly) getDarkBackground()
        else getBackgroundStyle()
    }

    fun getDarkBackground(): Int {
        val saved = AppUtils.getDefaultPrefs().getInt(KEY_DARK_BACKGROUND, 4)
        return IntEnumUtils.values(7).first { IntEnumUtils.index(it) == saved }
    }

    fun getFontFamily(): String {
        return AppUtils.getDefaultPrefs().getString(KEY_FONT_FAMILY, "") ?: ""
    }

    fun getPageStyle(): Int {

        // With the transition animation on, the default is 3, otherwise 1; the same value is the
        // fallback below.
        val defaultModeSet = if (AppUtils.getDefaultPrefs().getBoolean(KEY_TRANSITION_ANIMATION, false)) 3 else 1
        val saved = AppUtils.getDefaultPrefs().getInt(KEY_PAGE_STYLE, PageStyles.code(defaultModeSet))
        // Unknown stored codes fall back to the default style
        val current = IntEnumUtils.values(4).firstOrNull { PageStyles.code(it) == saved } ?: defaultModeSet
        return current
    }

    fun getAutoConvertMode(): Int {
        val m = AppUtils.getPrefInt(
            KEY_AUTO_CONVERT_COVERT,
            0
        )
        return IntEnumUtils.values(3).first { IntEnumUtils.index(it) == m }
    }

    /** The conversion code, as the library's title search reads it. */
    val autoConvertMode: Int
        /**
         * Reads preferences on every access; the JvmName keeps this Java getter from clashing with
         * getAutoConvertMode.
         */
        @JvmName("autoConvertModeValue") get() = getAutoConvertMode()
}
