package app.ui.util

import alook.browser.AppUtils

/** App-wide settings read by the Java callers under this name. */
object AppSettings {
    @JvmStatic fun isChineseLocale(): Boolean = AppUtils.isChineseLanguage
}
