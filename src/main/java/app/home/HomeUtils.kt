package app.home

import alook.browser.DarkTheme
import alook.browser.Dimens
import app.settings.actions.BrowserPrefs

object HomeUtils {
    /**Hash of the logo file path last laid out in the header.*/
    var cachedLogoHash = 0

    fun isHomeLayoutEnabled(): Boolean {
        // True with search at bottom, no dark theme, and either no wallpaper or one without white
        // icon text.
        return BrowserPrefs.searchAtBottomDefault && !DarkTheme.isDarkAny() && (!BrowserPrefs.hasWallpaper() || (BrowserPrefs.hasWallpaper() && !BrowserPrefs.whiteIconTextForWallpaper))
    }

    var defaultIconSize = Dimens.SIZE_112DP
}
