package app.browser.menu

/**
 * Entry of the navigation history.
 *
 * @property url URL of the navigation entry.
 * @property title Title associated with the navigation entry.
 * @property index Index of the entry.
 */
internal data class NavigationItem(
    val url: String,
    val title: String?,
    @JvmField val index: Int
)
