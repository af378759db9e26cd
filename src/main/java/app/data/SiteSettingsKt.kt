package app.data

/**
 * The receiver is the domain key, and unknown domains get the shared defaults. Before shared is
 * assigned, the lateinit access throws.
 */
fun String.siteSettingsFor(): SettingsSnapshot =
  SiteSettingsCache.shared.let { it.cache[this] ?: it.defaults }
