/*
 * Holds the browser's preferences in one object, backed by AppUtils' stored keys, plus a separate
 * zoom_config file for per-domain zoom. Most var fields read their stored value once, when the
 * object is first touched, and keep it in memory. Of the properties, only preferNextPage,
 * topBarFixed, enableAnalyticsCrash and the clear-on-exit flags write storage when set, so callers
 * such as the toggle actions store other values themselves. Functions like getLogoFile,
 * getZoomLevel and isNoImageMode read storage on every call. The lower half gives these members
 * other names, and each alias reads and writes the same field.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.DarkTheme
import alook.browser.IntEnumUtils
import alook.browser.ViewUtils
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import util.NetworkUtils
import java.io.File

object BrowserPrefs {

    /**
     * Not stored; starts false and holds whatever callers assign, read live by
     * isMiddleSearchBarShown, minimalToolbar and isCompactMode.
     */
    var searchAtBottomDefault: Boolean = false
    var isFirstLaunch: Boolean = false

    fun isNewLayoutEnabled(): Boolean {
        return AppUtils.getBoolean2("isNewLayout", true)
    }

    /**
     * Null while the stored logoFileName is empty or absent; otherwise that name inside the app
     * data directory, which isn't checked to exist.
     */
    fun getLogoFile(): File? {
        if (AppUtils.getString2("logoFileName", "").isEmpty()) {
            return null
        }
        return File(AppUtils.getAppDataFile(), AppUtils.getString2("logoFileName", ""))
    }

    /**
     * Picks the first of IntEnumUtils.copyPrefix(3) whose toIndex equals the stored int; first
     * throws NoSuchElementException when none matches.
     */
    fun getReaderModeAutoConvert(): Int {
        val i = AppUtils.getInt2("readerModeAutoCovert", 0)
        return IntEnumUtils.copyPrefix(3).first { IntEnumUtils.toIndex(it) == i }
    }

    /**
     * False without a wallpaper file or in night mode, so isBlurEnabled is false in dark theme
     * even when the file exists.
     */
    fun hasWallpaper(): Boolean {
        if (wallpaperFile == null) return false
        if (DarkTheme.isNightMode) return false
        return true
    }
    /** [hasWallpaper] as the home page's layout reads it. */
    val hasWallpaper: Boolean get() = hasWallpaper()

    /**
     * Zoom percentage to a factor, e.g. 125 gives 1.05 and 300 gives 1.3; mapOf keeps this
     * ascending order, and only these 17 keys exist.
     */
    val zoomLevels = mapOf(
        50 to 0.9,
        60 to 0.92,
        70 to 0.94,
        80 to 0.96,
        85 to 0.97,
        90 to 0.98,
        95 to 0.99,
        100 to 1.0,
        105 to 1.01,
        110 to 1.02,
        115 to 1.03,
        125 to 1.05,
        150 to 1.1,
        175 to 1.15,
        200 to 1.2,
        250 to 1.25,
        300 to 1.3
    )

    /**
     * Per-domain zoom lives in its own private file keyed by domain, apart from the other
     * settings.
     */
    fun getZoomPrefs(): SharedPreferences {
        return AppUtils.appContext.getSharedPreferences("zoom_config", Context.MODE_PRIVATE)
    }

    /**
     * A null or empty domain gives 100, and so does a missing entry, which reads as 0; a stored
     * 125 returns 125.
     */
    fun getZoomLevel(domain: String?): Int {
        if (domain.isNullOrEmpty()) return 100
        return getZoomPrefs().getInt(domain, 0).takeIf { it != 0 } ?: 100
    }

    /** Keeps [zoom] for [domain]'s pages; 100 (the default) removes its entry. */
    fun setPageZoom(domain: String, zoom: Int) {
        // apply() writes in the background; removing the entry at 100 works because getZoomLevel
        // reads a missing key back as 100.
        if (zoom == 100) getZoomPrefs().edit().remove(domain).apply() else getZoomPrefs().edit().putInt(domain, zoom).apply()
    }

    fun isLoginManagerDisabled(): Boolean =
        AppUtils.getBoolean2("isDisableLoginManager", false)

    /**
     * Read once at initialisation; assigning changes memory only, not storage, like most fields
     * below.
     */
    var bookmarkCornerRadius = AppUtils.getInt2("bookmarkCornerRadius", 5)

    var whiteIconTextForWallpaper = AppUtils.getBoolean2("isWhiteIconTextForWallpaper", true)

    var disableWebTheme: Boolean = AppUtils.getBoolean2("isDisableWebTheme", true)

    /**
     * Reads noImageModeLevel on every call, so a changed level counts at once.
     */
    fun isNoImageMode(): Boolean {
        val level = AppUtils.getInt2("noImageModeLevel", 0)
        if (level == 0) return false
        if (level == 1) return true
        // Any other level depends on the current network connection
        val cm =
            AppUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeInfo = cm.activeNetworkInfo
        // Offline gives false; connected but not on Wi-Fi gives true, so level 2 on mobile data
        // returns true, on Wi-Fi false.
        if (!(activeInfo != null && activeInfo.isConnected)) return false
        return !NetworkUtils.isWifiConnected(AppUtils.appContext)
    }

    /**
     * The JVM name keeps this getter apart from getWallpaperFile(); null when wallpaper.jpg was
     * absent at initialisation, and not rechecked until assigned.
     */
    @get:JvmName("wallpaperFileValue") var wallpaperFile: File? = getWallpaperFile()
        .takeIf { it.exists() }

    var swipeBackAnywhere: Boolean = AppUtils.getBoolean2("isSwipeBackAnyWhere", true)

    var userHomePage: String = AppUtils.getString2("userSetHomePage", "")

    var disableClipboardAccess: Boolean = AppUtils.getBoolean2("isDisableAccessClipboard", false)

    var showTopTabsOneTab: Boolean = AppUtils.getBoolean2("isShowTopTabsEventOneTab", false)

    /**
     * The setter stores each assignment, so the cached field and storage agree.
     */
    var preferNextPage = AppUtils.getBoolean2("isPreferNextPage", false)
        set(value) { field = value; AppUtils.putBoolean2("isPreferNextPage", value) }

    var screenRefreshRate: Int = AppUtils.getInt2("screenRefreshRate1", -1)

    var blockIntrusiveAds: Boolean = AppUtils.getBoolean2("isBlockIntrusiveAds", true)

    var disableReaderMode: Boolean = AppUtils.getBoolean2("isDisableReaderMode", false)

    var readerModeEnhanced: Boolean = AppUtils.getBoolean2("isReaderModeEnhanced", false)

    var readerModeTouchScroll: Boolean = AppUtils.getBoolean2("isEnableReaderModeTouchScroll", true)

    fun getWallpaperFile(): File = File(AppUtils.getAppDataFile(), "wallpaper.jpg")

    /**
     * Like preferNextPage, writes storage on each assignment.
     */
    var topBarFixed: Boolean = AppUtils.getBoolean2("isTopBarFixed", false)
        set(value) { field = value; AppUtils.putBoolean2("isTopBarFixed", value) }

    /**
     * Its default is searchAtBottomDefault during initialisation, which is false, as nothing can
     * assign that field before the object exists.
     */
    var swipeUpHome = AppUtils.getBoolean2("isSwipeUpHome", searchAtBottomDefault)

    var askNotTrack: Boolean = AppUtils.getBoolean2("askNotTrack", false)

    var forcePhoneLayout: Boolean = AppUtils.getBoolean2("isForcePhoneLayout", false)

    /**
     * Keeps the rows whose first string is an installed package, in table order; empty when none
     * is installed.
     */
    fun getDownloadManagers(): ArrayList<Array<String>> {
        val manager = arrayOf(
            arrayOf(
                "com.flash.download",
                "com.example.dwd.myapplication.activity.MainActivity",
                "com.example.dwd.myapplication.activity.AddDownloadActivity",
                "闪电"
            ),
            arrayOf("com.dv.adm.pay", "com.dv.get.Main", "com.dv.adm.pay.AEditor", "ADM+"),
            arrayOf("com.dv.adm", "com.dv.get.Main", "com.dv.adm.AEditor", "ADM"),
            arrayOf(
                "idm.internet.download.manager.plus",
                "idm.internet.download.manager.MainActivity",
                "idm.internet.download.manager.Downloader",
                "IDM+"
            ),
            arrayOf(
                "idm.internet.download.manager",
                "idm.internet.download.manager.MainActivity",
                "idm.internet.download.manager.Downloader",
                "IDM"
            ),
            arrayOf(
                "com.vanda_adm.vanda",
                "com.vanda_adm.vanda.MainActivity",
                "com.vanda_adm.vanda.ClipActivity",
                "QKADM"
            )
        )
        val installedManagers = ArrayList<Array<String>>()
        for (mgr in manager) {
            if (ViewUtils.isPackageInstalled(AppUtils.appContext, mgr[0])) {
                installedManagers.add(mgr)
            }
        }
        return installedManagers
    }

    /**
     * True whenever searchAtBottomDefault is set; otherwise the stored isShowMiddleSearchBar,
     * which defaults to true on tablets only.
     */
    fun isMiddleSearchBarShown(): Boolean {
        return searchAtBottomDefault || AppUtils.getBoolean2("isShowMiddleSearchBar", AppUtils.isTablet)
    }

    // The same prefs under the names the settings pages and other callers use; each name reads
    // and writes the same stored key as the member it stands for.
    @get:JvmName("isNewLayoutEnabledValue") val isNewLayoutEnabled: Boolean get() = isNewLayoutEnabled()
    /** The home page style chosen at first run: the modern style is the new layout. */
    fun isModernHomepage(): Boolean = isNewLayoutEnabled()
    /** The new layout's toolbar (search at the bottom) has fewer buttons and smaller icons. */
    val minimalToolbar: Boolean get() = searchAtBottomDefault
    @JvmStatic fun isCompactMode(): Boolean = searchAtBottomDefault
    /** The logo sits above the home page's centred search box. */
    fun logoSupported(): Boolean = isMiddleSearchBarShown()
    /**
     * A property and function of one name need distinct JVM names, hence logoFileValue; both call
     * getLogoFile each time.
     */
    @get:JvmName("logoFileValue") val logoFile: File? get() = getLogoFile()
    fun logoFile(): File? = getLogoFile()
    /**
     * Assigning null turns hasWallpaper off without deleting the file.
     */
    var wallpaper: File?
        get() = wallpaperFile
        set(value) { wallpaperFile = value }
    /**
     * Unlike wallpaper, always returns the wallpaper.jpg path, whether or not it exists.
     */
    fun wallpaperFile(): File = getWallpaperFile()
    /** Blur is drawn over the wallpaper behind the bars. */
    @JvmStatic fun isBlurEnabled(): Boolean = hasWallpaper()
    /**
     * Delegating to a property reference makes each alias read and write its target, so writes
     * stay in memory as they do there.
     */
    var whiteIconText: Boolean by ::whiteIconTextForWallpaper
    var websiteHomepage: String by ::userHomePage
    var refreshRate: Int by ::screenRefreshRate
    fun getZoomPreferences(): SharedPreferences = getZoomPrefs()
    fun zoomLevelFor(host: String?): Int = getZoomLevel(host)
    /** Saved logins are filled in only while the login manager is on. */
    @JvmStatic fun isAutofillDisabled(): Boolean = isLoginManagerDisabled()
    fun thirdPartyDownloaders(): ArrayList<Array<String>> = getDownloadManagers()
    /**
     * Calls getReaderModeAutoConvert on each read, so it can throw the same way.
     */
    val readerModeAutoCovert: Int get() = getReaderModeAutoConvert()
    /**
     * The setter is renamed because disableReaderMode's setter is also setDisableReaderMode on the
     * JVM.
     */
    @set:JvmName("assignDisableReaderMode") var isDisableReaderMode: Boolean by ::disableReaderMode
    var enhancedReaderMode: Boolean by ::readerModeEnhanced
    /**
     * Renamed for the same reason: readerModeEnhanced's setter already is setReaderModeEnhanced.
     */
    @set:JvmName("assignReaderModeEnhanced") var isReaderModeEnhanced: Boolean by ::readerModeEnhanced
    var readerTouchTurnPage: Boolean by ::readerModeTouchScroll
    var doNotTrack: Boolean by ::askNotTrack
    var showTopTabsForOneTab: Boolean by ::showTopTabsOneTab
    /**
     * The property showTopTabsOneTab already owns getShowTopTabsOneTab and setShowTopTabsOneTab,
     * so these functions take other JVM names.
     */
    @JvmName("assignShowTopTabsOneTab") fun setShowTopTabsOneTab(value: Boolean) { showTopTabsOneTab = value }
    @JvmName("readShowTopTabsOneTab") fun getShowTopTabsOneTab(): Boolean = showTopTabsOneTab
    /**
     * isFirstLaunch's setter is already setFirstLaunch on the JVM, hence assignFirstLaunch.
     */
    @JvmName("assignFirstLaunch") fun setFirstLaunch(value: Boolean) { isFirstLaunch = value }
    var swipeUpToHome: Boolean by ::swipeUpHome
    var disableClipboard: Boolean by ::disableClipboardAccess
    /** The switch "enable web theme colour" shows and sets this stored flag (DisableWebThemeToggle). */
    var webThemeColor: Boolean by ::disableWebTheme
    /** Pages hide ad elements while "block intrusive ads" is on. */
    val elementHidingEnabled: Boolean get() = blockIntrusiveAds
    /** Pages turn to reader mode by themselves while this is set (not stored). */
    var forceReaderMode = false
    /** Analytics and crash reports, switched on once the privacy agreement is accepted. */
    var enableAnalyticsCrash: Boolean
        get() = AppUtils.getBoolean2("enableAnalyticsCrash", false)
        set(value) = AppUtils.putBoolean2("enableAnalyticsCrash", value)

    // The app-wide preferences under the names the AppSettings callers use.
    @JvmStatic fun prefs(): SharedPreferences = AppUtils.defaultPrefs
    @JvmStatic fun getInt(key: String, defaultValue: Int): Int = AppUtils.getInt2(key, defaultValue)
    /**
     * AppUtils.putInt2 is called value first, key second, unlike putBoolean2.
     */
    @JvmStatic fun putInt(key: String, value: Int) = AppUtils.putInt2(value, key)
    @JvmStatic fun putBoolean(key: String, value: Boolean) = AppUtils.putBoolean2(key, value)
    @JvmStatic fun isChineseLocale(): Boolean = AppUtils.isChineseLanguage
    var homePage: String by ::userHomePage
    // What the clear data switches of another version (ToggleSettingB, C, D, F) store for the app's exit.
    var clearCookiesOnExit: Boolean get() = AppUtils.getBoolean2("isClearCookiesOnExit", false); set(value) = AppUtils.putBoolean2("isClearCookiesOnExit", value)
    /**
     * These clear-on-exit flags read and write storage on every access instead of caching.
     */
    var clearCachesOnExit: Boolean get() = AppUtils.getBoolean2("isClearCachesOnExit", false); set(value) = AppUtils.putBoolean2("isClearCachesOnExit", value)
    var clearAutoInputOnExit: Boolean get() = AppUtils.getBoolean2("isClearAutoInputOnExit", false); set(value) = AppUtils.putBoolean2("isClearAutoInputOnExit", value)
    var clearFormDataOnExit: Boolean get() = AppUtils.getBoolean2("isClearFormDataOnExit", false); set(value) = AppUtils.putBoolean2("isClearFormDataOnExit", value)
}
