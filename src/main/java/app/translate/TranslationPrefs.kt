/*
 * Reads page-translation settings from the default preferences. The mode falls back to "replace".
 * The target language is found by matching the stored language name, or one derived from the
 * system locale, against codeToName, and returning that language's code.
 */
package app.translate

import alook.browser.AppContext
import alook.browser.theme.SupportedLanguages
import java.util.Locale

object TranslationPrefs {

/**
 * Maps each language's first code to its display name; if two languages share a first code,
 * associate keeps the later one.
 */
val codeToName = SupportedLanguages.LANGUAGES.entries.associate { it.value[0] to it.key }

fun getTranslationMode(): String {
    return AppContext.getDefaultPrefs().getString("pageTranslationMode", "replace")!!
}

fun getTargetLanguage(): String {
    val namesByCode = codeToName
    var defaultTarget: String? = null
    // Codes are checked in map order, and the loop stops at the first one whose name equals the
    // chosen name.
    for ((code, name) in namesByCode.entries) {
        val userSetTranslateLan = AppContext.getDefaultPrefs()
        val locale = Locale.getDefault().toLanguageTag()
        // Without a stored choice, the language name is derived from the system locale.
        val _tempDefault = if (locale.startsWith("zh")) {
                // Bare "zh", "zh-Hans…" and "zh-CN…" select the Simplified Chinese name; any other
                // zh tag, such as "zh-TW", selects the Traditional one.
                if (locale == "zh" || locale.startsWith("zh-Hans") || locale.startsWith("zh-CN")) {
                    "简体中文"
                } else {
                    "繁體中文"
                }
            } else {
                var localeName = "English"
                for ((name1, code1) in SupportedLanguages.LANGUAGES.entries) {
                    // Matches when a language's code list contains the locale's primary subtag,
                    // e.g. "fr-CA" gives "fr"; the first match in map order wins, otherwise
                    // English.
                    if (code1.indexOf(locale.split("-").get(0)) >= 0) {
                        localeName = name1
                        break
                    }
                }
                localeName
            }
        val defaultTarget2 = userSetTranslateLan.getString(
            "userSetTranslateLan",
            _tempDefault,
        )!!
        if (name == defaultTarget2) {
            defaultTarget = code
            break
        }
    }
    // Returns "en" when no language name equals the stored or derived name.
    return defaultTarget ?: "en"
}
}
