package reader

import alook.browser.AppContext

object ReaderThemes {
    @JvmField val cache = app.pages.InternalPageHandler.readerArticles

    fun defaultTheme(): String = getTheme()

    /** The tab's reader mode state from the page's report: 1 unavailable, 2 available, 3 active (see BrowserTab.pageMode). */
    fun readerModeState(value: String): Int = when (value) {
        "Active" -> 3
        "Available" -> 2
        else -> 1
    }

    fun getTheme(): String {
        val defaultTheme = if (AppContext.useSheepTheme) "sheep" else "light"
        // Falls back to "sheep" or "light" when no theme is stored.
        return AppContext.getDefaultPrefs().getString("readerModeTheme", defaultTheme)!!
    }
}
