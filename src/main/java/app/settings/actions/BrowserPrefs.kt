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

/**
 * Most vars read their stored value once, when this object first initialises. Later storage
 * changes aren't seen unless the var is also assigned.
 */
object BrowserPrefs {

    var searchAtBottomDefault: Boolean = false
    var isFirstLaunch: Boolean = false

    fun isNewLayoutEnabled(): Boolean {
        return AppUtils.getBoolean2("isNewLayout", true)
    }

    fun getLogoFile(): File? {
        if (AppUtils.getString2("logoFileName", "").isEmpty()) {
            return null
        }
        return File(AppUtils.getAppDataFile(), AppUtils.getString2("logoFileName", ""))
    }

    fun getReaderModeAutoConvert(): Int {
        val i = AppUtils.getInt2("readerModeAutoCovert", 0)
        // Throws NoSuchElementException if the stored index matches none of the values from
        // copyPrefix(3).
        return IntEnumUtils.copyPrefix(3).first { IntEnumUtils.toIndex(it) == i }
    }

    fun hasWallpaper(): Boolean {
        if (wallpaperFile == null) return false
        // No wallpaper in night mode, even when the file exists.
        if (DarkTheme.isNightMode) return false
        return true
    }

    /**
     * Maps a zoom percentage to a scale factor, for example 150 to 1.1 and 50 to 0.9. Unlisted
     * percentages have no entry.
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

    fun getZoomPrefs(): SharedPreferences {
        return AppUtils.appContext.getSharedPreferences("zoom_config", Context.MODE_PRIVATE)
    }

    fun getZoomLevel(domain: String?): Int {
        if (domain.isNullOrEmpty()) return 100
        // An empty domain or a stored 0 both give 100, so 0 never comes back as a level.
        return getZoomPrefs().getInt(domain, 0).takeIf { it != 0 } ?: 100
    }

    fun isLoginManagerDisabled(): Boolean =
        AppUtils.getBoolean2("isDisableLoginManager", false)

    var bookmarkCornerRadius = AppUtils.getInt2("bookmarkCornerRadius", 5)

    var whiteIconTextForWallpaper = AppUtils.getBoolean2("isWhiteIconTextForWallpaper", true)

    var disableWebTheme: Boolean = AppUtils.getBoolean2("isDisableWebTheme", true)

    fun isNoImageMode(): Boolean {
        val level = AppUtils.getInt2("noImageModeLevel", 0)
        if (level == 0) return false
        if (level == 1) return true
        // Any other level depends on the current network connection
        val cm =
            AppUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeInfo = cm.activeNetworkInfo
        // With no connected network, images are allowed. Otherwise they are blocked only when not
        // on Wi-Fi.
        if (!(activeInfo != null && activeInfo.isConnected)) return false
        return !NetworkUtils.isWifiConnected(AppUtils.appContext)
    }

    /**
     * Null if the file is absent at init, and not refreshed when the file later appears or goes
     * away.
     */
    var wallpaperFile: File? = getWallpaperFile()
        .takeIf { it.exists() }

    var swipeBackAnywhere: Boolean = AppUtils.getBoolean2("isSwipeBackAnyWhere", true)

    var userHomePage: String = AppUtils.getString2("userSetHomePage", "")

    var disableClipboardAccess: Boolean = AppUtils.getBoolean2("isDisableAccessClipboard", false)

    var showTopTabsOneTab: Boolean = AppUtils.getBoolean2("isShowTopTabsEventOneTab", false)

    var preferNextPage = AppUtils.getBoolean2("isPreferNextPage", false)

    var screenRefreshRate: Int = AppUtils.getInt2("screenRefreshRate1", -1)

    var blockIntrusiveAds: Boolean = AppUtils.getBoolean2("isBlockIntrusiveAds", true)

    var disableReaderMode: Boolean = AppUtils.getBoolean2("isDisableReaderMode", false)

    var readerModeEnhanced: Boolean = AppUtils.getBoolean2("isReaderModeEnhanced", false)

    var readerModeTouchScroll: Boolean = AppUtils.getBoolean2("isEnableReaderModeTouchScroll", true)

    fun getWallpaperFile(): File = File(AppUtils.getAppDataFile(), "wallpaper.jpg")

    var topBarFixed: Boolean = AppUtils.getBoolean2("isTopBarFixed", false)

    /**
     * searchAtBottomDefault is still false during object init, so this fallback is false.
     */
    var swipeUpHome = AppUtils.getBoolean2("isSwipeUpHome", searchAtBottomDefault)

    var askNotTrack: Boolean = AppUtils.getBoolean2("askNotTrack", false)

    var forcePhoneLayout: Boolean = AppUtils.getBoolean2("isForcePhoneLayout", false)

    /**
     * Each row is a package name, two class names and a label. Only rows whose package is
     * installed are returned, in table order.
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

    fun isMiddleSearchBarShown(): Boolean {
        // True whenever searchAtBottomDefault is set. Otherwise the stored flag, which defaults to
        // whether the device is a tablet.
        return searchAtBottomDefault || AppUtils.getBoolean2("isShowMiddleSearchBar", AppUtils.isTablet)
    }
}
