package app.ui.util

import alook.browser.AppUtils
import alook.browser.UrlUtils
import app.settings.actions.BrowserPrefs

// The reader's settings classes (Java) call the app's preferences, assets and strings under these
// names; each member is the app-wide one.

object AppSettings {
    @JvmStatic fun getInt(key: String, defaultValue: Int): Int = BrowserPrefs.getInt(key, defaultValue)
    @JvmStatic fun putInt(key: String, value: Int) = BrowserPrefs.putInt(key, value)
    @JvmStatic fun isChineseLocale(): Boolean = BrowserPrefs.isChineseLocale()
}

object AssetUtils {
    @JvmStatic fun readAsset(path: String): String = UrlUtils.readAssetText(path)
}

object ResourceUtils {
    @JvmStatic fun getString(resId: Int): String = AppUtils.appContext.getString(resId)
}
