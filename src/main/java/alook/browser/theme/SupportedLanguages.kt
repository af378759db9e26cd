/*
 * Maps each language's display name to one or more codes that identify it; languageAliases hands
 * out this very map rather than a copy.
 */
package alook.browser.theme

object SupportedLanguages {
    /** The codes of each language, by its name; see LANGUAGES. */
    val languageAliases: Map<String, Array<String>> get() = LANGUAGES

    /**
     * languageAliases is a getter, so it reads this field at call time, after initialisation, and
     * being declared above it does not leave it null. mapOf keeps this declaration order when
     * iterated. Because keys are names, finding a name from a code means scanning every array,
     * e.g. "tl" is found under "Filipino". The map is read-only, but any holder can still change
     * its arrays.
     */
    val LANGUAGES: Map<String, Array<String>> = mapOf(
        "\u7b80\u4f53\u4e2d\u6587" to arrayOf("zh-Hans", "zh-CHS", "zh-CN", "zh"),
        "\u7e41\u9ad4\u4e2d\u6587" to arrayOf("zh-Hant", "zh-CHT", "zh-TW", "cht"),
        "English" to arrayOf("en"),
        "\u65e5\u672c\u8a9e" to arrayOf("ja", "jp"),
        "\u0420\u0443\u0441\u0441\u043a\u0438\u0439" to arrayOf("ru"),
        "Deutsch" to arrayOf("de"),
        "Portugues" to arrayOf("pt"),
        "Espa\u00f1ol" to arrayOf("es", "spa"),
        "Fran\u00e7ais" to arrayOf("fr", "fra"),
        "\u0939\u093f\u0928\u094d\u0926\u0940" to arrayOf("hi"),
        "\ud55c\uad6d\uc5b4" to arrayOf("ko", "kor"),
        "lingua italiana" to arrayOf("it"),
        "\u0e44\u0e17\u0e22" to arrayOf("th"),
        "Ti\u1ebfng Vi\u1ec7t" to arrayOf("vi", "vie"),
        "\u0627\u0644\u0639\u0631\u0628\u064a\u0629" to arrayOf("ar"),
        "Az\u0259rbaycanca" to arrayOf("az"),
        "\u0411\u0435\u043b\u0430\u0440\u0443\u0441\u043a\u0430\u044f" to arrayOf("be"),
        "\u09ac\u09be\u0982\u09b2\u09be" to arrayOf("bn"),
        "\u010ce\u0161tina" to arrayOf("cs"),
        "\u0641\u0627\u0631\u0633\u06cc" to arrayOf("fa"),
        "Filipino" to arrayOf("fil", "tl"),
        "Hrvatski" to arrayOf("hr"),
        "Magyar" to arrayOf("hu"),
        "Bahasa Indonesia" to arrayOf("id", "in"),
        "Lietuvi\u0173" to arrayOf("lt"),
        "\u0928\u0947\u092a\u093e\u0932\u0940" to arrayOf("ne"),
        "Polski" to arrayOf("pl"),
        "Rom\u00e2n\u0103" to arrayOf("ro"),
        "Sloven\u0161\u010dina" to arrayOf("sl"),
        "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd" to arrayOf("ta"),
        "T\u00fcrk\u00e7e" to arrayOf("tr"),
        "\u0423\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430" to arrayOf("uk"),
        "O\u02bbzbekcha" to arrayOf("uz")
    )
}
