package app.translate

object TranslationCache {
    /**
     * Keyed by site and both languages, so each language pair is cached separately.
     */
    data class CacheKey(val site: String, val target: String, @JvmField val source: String)

    // Access-ordered, so iteration starts with the least recently used entry.
    @JvmField val entries = LinkedHashMap<CacheKey, String>(128, 0.75f, true)
    @JvmField var count = 0
    const val maxEntries = 6000
    const val maxKeyLength = 256
    const val maxTextLength = 2_000_000
    val cache get() = entries
}
