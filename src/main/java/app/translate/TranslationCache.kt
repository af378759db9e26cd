package app.translate

object TranslationCache {
    /**
     * Keyed by site and both languages, so each language pair is cached separately.
     */
    data class Key(val site: String, val target: String, val source: String)

    // Access-ordered, so iteration starts with the least recently used entry.
    val entries = LinkedHashMap<Key, String>(128, 0.75f, true)
    var count = 0
    const val maxEntries = 6000
    const val maxKeyLength = 256
    const val maxTextLength = 2_000_000
}
