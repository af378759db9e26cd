package reader

import alook.browser.AppContext

object ReaderThemes {
    val cache = app.pages.InternalPageHandler.readerArticles

    fun getTheme(): String {
        val defaultTheme = if (AppContext.useSheepTheme) "sheep" else "light"
        // Falls back to "sheep" or "light" when no theme is stored.
        return AppContext.getDefaultPrefs().getString("readerModeTheme", defaultTheme)!!
    }
}
