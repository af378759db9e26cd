package backgrounds

import app.settings.actions.BrowserPrefs

/** The custom background (the home page wallpaper) as the tab tray reads it. */
object CustomBackground {
    fun isSet(): Boolean = BrowserPrefs.hasWallpaper()

    /** A light wallpaper is one that carries dark icons and text. */
    val isLight: Boolean get() = !BrowserPrefs.whiteIconTextForWallpaper
}
