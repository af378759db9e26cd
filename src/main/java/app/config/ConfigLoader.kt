/*
 * Downloads a line-based remote configuration and applies it, and also shows the update dialog and
 * opens store pages. The configuration tunes ad filtering, video sniffing, search engine IDs,
 * page-tweak selectors and tour links, and each value is saved to preferences so these fields
 * start from the last applied configuration on the next launch. fetchConfigVersion asks the server
 * for a version number. When the encrypted local copy matches the version stored under
 * localConfigVersion, it is applied directly; otherwise fetchBrowserConfig downloads a fresh copy.
 * applyConfig writes into shared state held by AdFilterConfig, ElementHidingRules, SearchEngines
 * and this object, and may start further downloads when the element-hiding or auto-click versions
 * have changed.
 */
package app.config

import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.BrowserTour
import alook.browser.R
import alook.browser.UrlUtils
import alook.browser.applyAes
import alook.browser.postDelayed2
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import app.home.SiteNavFragment
import app.ui.showAlert
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.runOnUiThread
import search.SearchEngines
import java.io.IOException
import java.util.Random

@Suppress("unused")
object ConfigLoader {
    /**
     * Compared with the running version name in isUpdateAvailable.
     */
    var installVersion = AppUtils.getString2("installVersion", "")
    /** Where the configuration files are fetched from; the pref "configServer" can point it elsewhere. */
    var configServer = AppUtils.getString2("configServer", "https://static.appconfig.example")

    var updateVersion: Float? = null
    var cachedVersion: String? = null
    var hasClickCloseBanner = AppUtils.getDefaultPrefs().getBoolean("hasClickCloseBanner", false)
    /**
     * Seeded from the preference that applyConfig writes under the same key, so the last
     * downloaded selector is usable before any network reply arrives.
     */
    var bannerCloseClass = AppUtils.getString2("bannerCloseClass", "")
    var bannerSelector = AppUtils.getString2("bannerSelector", "")
    var hasClickShowMore = AppUtils.getDefaultPrefs().getBoolean("hasClickShowMore", false)
    var baiduNextClickConfirm =
        AppUtils.getDefaultPrefs().getBoolean("baiduNextClickConfirm", false)
    /**
     * This default stays in effect until a configuration supplies a non-empty BaiduConfirmButton,
     * because applyConfig only ever overwrites this field, never clears it.
     */
    var baiduConfirmButtonSelector =
        AppUtils.getString2("baiduConfirmButtonSelector", ".popup-lead-confirm")
    var showMoreSelector = AppUtils.getString2("showMoreSelector", "")
    var showMoreButtonSelector = AppUtils.getString2("showMoreButtonSelector", "")
    var cancelButtonSelector = AppUtils.getString2("cancelButtonSelector", "")
    var popUpSelector = AppUtils.getString2("popUpSelector", "")
    /**
     * 禁用嗅探
     */
    var videoDisableHostMap = parseVideoDisableHosts(AppUtils.getString2("videoDisableHostConfig", ""))
    /**
     * 等待播放事件的域名
     */
    var videoWaitForPlayEventHosts: Set<String> =
        AppUtils.getDefaultPrefs().getStringSet("videoWaitForPlayEventHosts", kotlin.collections.emptySet())!!
    /**
     * 视频桌面模式提示的域名
     */
    var videoDesktopAlertHosts: Set<String> =
        AppUtils.getDefaultPrefs().getStringSet("videoDesktopAlertHosts", kotlin.collections.emptySet())!!
    /**
     * 黑名单域名
     */
    var configBlacklist: Set<String> =
        AppUtils.getDefaultPrefs().getStringSet("configBlacklist", kotlin.collections.emptySet())!!
    /**
     * 新标签打开
     */
    var hostOpenInNewTab: Set<String> =
        AppUtils.getDefaultPrefs().getStringSet("hostOpenInNewTab", kotlin.collections.emptySet())!!
    /**
     * Unlike the other host sets, applyConfig never replaces this one. getStringSet falls back to
     * the non-null default, so the !! here does not fail when the key is absent.
     */
    var videoDesktopNotRemindHosts: Set<String> =
        AppUtils.getDefaultPrefs().getStringSet("videoDesktopNotRemindHosts", kotlin.collections.LinkedHashSet())!!
    /**
     * 视频不悬浮
     */
    var hostDisableFrameFloating: Set<String> =
        AppUtils.getDefaultPrefs().getStringSet("hostDisableFrameFloating", kotlin.collections.emptySet())!!

    /**
     * Parses "key==value" lines into a map. "AdLimitWidthHeight == 80" gives key
     * AdLimitWidthHeight and value 80. Because the split is limited to two parts, "a==b==c" keeps
     * "b==c" as the value. Lines with no "==", an empty key or an empty value are skipped, and a
     * later duplicate key wins. A key missing from the data resets most settings to their defaults
     * (empty, 60 or 0) instead of keeping the old value; only the guarded IDs and selectors keep
     * theirs.
     */
    fun applyConfig(data: String) {
        val lines = data.split("\n")
        val value = mutableMapOf<String, String>()
        for (line in lines) {
            val components = line.split("==", limit = 2)
            if (components.size == 2) {
                val key = components[0].trim()
                val v = components[1].trim()
                if (key.isNotEmpty() && v.isNotEmpty()) {
                    value[key] = v
                }
            }
        }

        // 隐藏广告
        ElementHidingRules.allSiteRule = value["AllSite"] ?: ""
        AppUtils.putString2("allSiteRule", ElementHidingRules.allSiteRule)

        // 广告宽高限制，默认60
        AdFilterConfig.intrusiveAdsLimit = value["AdLimitWidthHeight"]?.toInt() ?: 60
        // putInt2 takes the value before the key. A non-integer config value makes toInt throw,
        // which ends applyConfig before any later setting is applied.
        AppUtils.putInt2(AdFilterConfig.intrusiveAdsLimit, "intrusiveAdsLimitWidthHeight")

        // zIndex广告限制
        AdFilterConfig.zIndexAdsLimit = value["zIndexLimit"]?.toInt() ?: 0
        AppUtils.putInt2(AdFilterConfig.zIndexAdsLimit, "zIndexAdsLimit")

        // 广告子元素数量限制，默认60
        AdFilterConfig.childrenCountLimit = value["AdChildrenCountLimit"]?.toInt() ?: 60
        AppUtils.putInt2(AdFilterConfig.childrenCountLimit, "adChildrenCountLimit")

        // 过滤时不删除的id或class
        val exceptClassOrId =
            (value["AdExceptClassOrId"] ?: "").split(";").filter { it.isNotEmpty() }
        // The in-memory form comes from toScriptArray, while the raw semicolon list is what gets
        // saved and reloaded.
        AdFilterConfig.exceptClassOrId = AdFilterConfig.toScriptArray(exceptClassOrId)
        AppUtils.putString2("adExceptClassOrId", value["AdExceptClassOrId"] ?: "")

        // 过滤时不启用的白名单
        val exceptHosts =
            (value["AdExceptHost"] ?: "").split(";").filter { it.isNotEmpty() }
        AdFilterConfig.exceptHost = AdFilterConfig.toScriptArray(exceptHosts)
        AppUtils.putString2("adExceptHost", value["AdExceptHost"] ?: "")

        // 禁用嗅探
        val videoDisableHostConfig = value["VideoDisableHosts"] ?: ""
        AppUtils.putString2("videoDisableHostConfig", videoDisableHostConfig)
        // Parsed from the same string that was just saved, so the in-memory map matches what the
        // field initializer rebuilds on the next launch.
        videoDisableHostMap = parseVideoDisableHosts(videoDisableHostConfig)

        // Semicolon lists become sets with empty segments dropped, so "a.com;;b.com" gives {a.com,
        // b.com}. An absent key empties the set.
        videoDesktopAlertHosts =
            (value["VideoDesktopAlert"] ?: "").split(";").filter { it.isNotEmpty() }
                .toSet()
        AppUtils.putStringSet2("videoDesktopAlertHosts", videoDesktopAlertHosts)

        videoWaitForPlayEventHosts =
            (value["VideoWaitForPlayEvent"] ?: "").split(";").filter { it.isNotEmpty() }
                .toSet()
        AppUtils.putStringSet2("videoWaitForPlayEventHosts", videoWaitForPlayEventHosts)

        hostOpenInNewTab =
            (value["HostOpenInNewTab"] ?: "").split(";").filter { it.isNotEmpty() }
                .toSet()
        AppUtils.putStringSet2("hostOpenInNewTab", hostOpenInNewTab)

        hostDisableFrameFloating =
            (value["DisableFrameFloating"] ?: "").split(";").filter { it.isNotEmpty() }
                .toSet()
        AppUtils.putStringSet2("hostDisableFrameFloating", hostDisableFrameFloating)

        // 黑名单域名
        configBlacklist =
            (value["Blacklist"] ?: "").split(";").filter { it.isNotEmpty() }.toSet()
        AppUtils.putStringSet2("configBlacklist", configBlacklist)

        bannerCloseClass = value["BaiduBannerClose"] ?: ""
        AppUtils.putString2("bannerCloseClass", bannerCloseClass)

        bannerSelector = value["BaiduBannerSelector"] ?: ""
        AppUtils.putString2("bannerSelector", bannerSelector)

        showMoreButtonSelector = value["BaiduShowMoreButton"] ?: ""
        AppUtils.putString2("showMoreButtonSelector", showMoreButtonSelector)

        cancelButtonSelector = value["BaiduCancelButton"] ?: ""
        AppUtils.putString2("cancelButtonSelector", cancelButtonSelector)

        showMoreSelector = value["BaiduShowMore"] ?: ""
        AppUtils.putString2("showMoreSelector", showMoreSelector)

        popUpSelector = value["BaiduPopUp"] ?: ""
        AppUtils.putString2("popUpSelector", popUpSelector)

        // An empty or missing value leaves the previous or default selector in place.
        if (!value["BaiduConfirmButton"].isNullOrEmpty()) {
            baiduConfirmButtonSelector = value["BaiduConfirmButton"]!!
            AppUtils.putString2("baiduConfirmButtonSelector", baiduConfirmButtonSelector)
        }

        val baiduModify = value["BaiduModify"]
        // Only the exact value "1" enables this.
        SearchEngines.baiduModifyEnabled = baiduModify == "1"
        AppUtils.putBoolean2("baiduModify", SearchEngines.baiduModifyEnabled)

        // Enabled unless the value is exactly "0", so an absent key enables it.
        SearchEngines.baiduBoxProcessEnabled = value["BaiduBox"] != "0"
        AppUtils.putBoolean2("baiduBoxProcess", SearchEngines.baiduBoxProcessEnabled)

        // 百度ID
        val baiduIds =
            (value["ABaiduIDs"] ?: "").split(",").filter { it.isNotEmpty() }
        // The IDs are comma separated. An empty list keeps the previously stored IDs.
        if (baiduIds.isNotEmpty()) {
            SearchEngines.baiduIds = baiduIds
            AppUtils.putString2("baiduIds1", baiduIds.joinToString(","))
        }

        val urlBaiduIds =
            (value["AURLBaiduIDs"] ?: "").split(",").filter { it.isNotEmpty() }
        if (urlBaiduIds.isNotEmpty()) {
            SearchEngines.urlBaiduIds = urlBaiduIds
            AppUtils.putString2("urlBaiduIds1", urlBaiduIds.joinToString(","))
        }
        if (!value["baiduWWWId"].isNullOrEmpty()) {
            SearchEngines.baiduWwwId = value["baiduWWWId"]!!
            AppUtils.putString2("urlBaiduWWWId", SearchEngines.baiduWwwId)
        }
        if (!value["SogouID"].isNullOrEmpty()) {
            SearchEngines.sogouId = value["SogouID"]!!
            AppUtils.putString2("sogouId", SearchEngines.sogouId)
        }
        if (!value["ShenmaID"].isNullOrEmpty()) {
            SearchEngines.shenmaId = value["ShenmaID"]!!
            AppUtils.putString2("shenmaId", SearchEngines.shenmaId)
        }
        if (!value["ToutiaoID"].isNullOrEmpty()) {
            SearchEngines.toutiaoId = value["ToutiaoID"]!!
            AppUtils.putString2("toutiaoId", SearchEngines.toutiaoId)
        }
        if (!value["ToutiaoSource"].isNullOrEmpty()) {
            SearchEngines.toutiaoSource = value["ToutiaoSource"]!!
            AppUtils.putString2("toutiaoSource", SearchEngines.toutiaoSource)
        }

        // Adblock Plus配置地址
        val abpConfigBaseURL = value["ABPConfigUrl"] ?: ""
        // Saved only when present; an earlier stored URL is not cleared.
        if (abpConfigBaseURL.isNotEmpty()) {
            AppUtils.putString2("abpConfigBaseURL", abpConfigBaseURL)
        }

        // 下载隐藏广告字符串配置
        val configVersion = value["HidingVersion"] ?: "1"

        // The element-hiding file is downloaded only when HidingVersion (default "1") differs from
        // the stored version. The random query value keeps caches from serving an old copy. The
        // version is handed to ElementHidingCallback.
        if (configVersion == AppUtils.getDefaultPrefs().getString("pref_ElementHidingConfigVersion", "")) {
            // 配置不用更新
        } else {
            val url = "$configServer/ElementHiding.txt?v=" + java.util.Random().nextInt()
            val client = OkHttpClient()
            client.newCall(Request.Builder().url(url).build()).enqueue(
                ElementHidingCallback(configVersion)
            )
        }

        // 自动点击
        val configVersion2 = value["AutoVersion"] ?: "0"
        // Same scheme for auto-click rules, with AutoVersion defaulting to "0".
        if (configVersion2 == AppUtils.getString2("autoClickConfigVersion", "")) {
            // 配置不用更新
        } else {
            val url =
                "$configServer/AutoClick.txt?v=" + java.util.Random().nextInt()
            val client = OkHttpClient()
            client.newCall(Request.Builder().url(url).build()).enqueue(
                AutoClickCallback(configVersion2)
            )
        }

        val preSiteConfigVersion = SiteNavFragment.siteConfigVersion
        // Set to null when the configuration has no SiteVersion.
        SiteNavFragment.siteConfigVersion = value["SiteVersion"]

        // The event post and the tour fields are updated on the UI thread. Each tour URL is read
        // from the plain key in a Chinese locale and from the "_EN" key otherwise.
        AppUtils.getAppContext().runOnUiThread {
            val preVideoTour = BrowserTour.videoTourUrl
            AppUtils.getAppEventBus().post(HomeScreenAlertAction(value))

            // 应用BrowserTour
            BrowserTour.videoTourUrl = value[if (AppUtils.chineseLocale) "VideoUrl" else "VideoUrl_EN"]
            BrowserTour.audioTourUrl = value[if (AppUtils.chineseLocale) "AudioUrl" else "AudioUrl_EN"]
            BrowserTour.finishTourUrl = value[if (AppUtils.chineseLocale) "ReaderUrl" else "ReaderUrl_EN"]
            BrowserTour.ebookTourUrl = value[if (AppUtils.chineseLocale) "EbookUrl" else "EbookUrl_EN"]
            val adBlockTourUrl = value[if (AppUtils.chineseLocale) "AdblockUrl" else "AdblockUrl_EN"]
            // The custom colors are applied 100 ms later, after this UI-thread block has run.
            postDelayed2(100) {
                ColorPicker.setCustomColor(
                    value["ColorSchemeCustom"],
                    value["AdditionalCustomColors"]
                )
            }
        }
    }


    /**
     * Minimum difference between the running and install version numbers for isUpdateAvailable to
     * report true.
     */
    private const val UPDATE_DISMISS_THRESHOLD = 0.05f

    /**
     * Parses "host:n;host" into host -> n, with 0 when no number is given. For example,
     * "a.com:2;b.com" gives {a.com=2, b.com=0}. Text after a second ":" is ignored. A non-numeric
     * n counts as none (0).
     */
    fun parseVideoDisableHosts(s: String): HashMap<String, Int> {
        val map = HashMap<String, Int>()
        for (s2 in s.split(";").filter { it.isNotEmpty() }) {
            val pair = s2.split(":")
            // A segment such as ":3" has an empty host and is dropped.
            if (pair[0].isNotEmpty()) {
                if (pair.size > 1) {
                    map[pair[0]] = pair[1].toIntOrNull() ?: 0
                } else {
                    map[pair[0]] = 0
                }
            }
        }
        return map
    }

    /**
     * Nothing is shown when activity is null. "Remind me again" appears only if showCancel.
     * "Update" goes to UrlOrRateClickListener. "Do not show again" stores cacheVersion through
     * SaveCacheVersionListener.
     */
    fun showUpdateDialog(
        activity: BrowserActivity?,
        cacheVersion: Float,
        updateUrl: String,
        content: String, showCancel: Boolean
    ) {
        if (activity != null)
            activity.showAlert(
                content,
                AppUtils.getAppContext().getString(R.string.version_update)
            ) {
                if (showCancel)
                    negativeButton(R.string.remind_me_again, NoOpDialogListener)
                positiveButton(R.string.action_update, UrlOrRateClickListener(activity, updateUrl))
                neutralPressed(R.string.do_not_show_again, SaveCacheVersionListener(cacheVersion))
            }
    }

    /**
     * Plain substring test, case-sensitive because ignoreCase is false. "m.a.com/x" matches the
     * entry "a.com", and so would "xa.com". A null or empty refer, or an empty set, gives false.
     */
    fun containsHostMatch(refer: String?, set: Set<String>): Boolean {
        if (refer.isNullOrEmpty()) return false
        for (h in set) {
            if (refer.contains(h, false)) {
                return true
            }
        }
        return false
    }

    /**
     * Alert setup with a single OK button that only dismisses.
     */
    internal val ShowOkAlert: (AlertBuilder<DialogInterface>) -> Unit = {
        it.positiveButton(android.R.string.ok) { }
    }

    /**
     * On a network failure this retries once when retry is true, since the retry passes false.
     */
    fun fetchConfigVersion(retry: Boolean) {
        val url = String.format("$configServer/ConfigVersion.txt?v=%d", Math.abs(Random().nextInt()))
        OkHttpClient().newCall(Request.Builder().url(url).build())
            .enqueue(
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        if (retry) {
                            fetchConfigVersion(false)
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        response.use {
                            var configVersion =
                                UrlUtils.readFileText(AppUtils.getAppDataPath() + "/ConfigVersion.txt")
                            // A missing or non-integer body yields a random number, which is very
                            // unlikely to equal the stored localConfigVersion, so the full config
                            // is then fetched.
                            val configVersionServer =
                                it.body?.string()?.trim()?.toIntOrNull() ?: java.util.Random().nextInt()
                            // The local copy is stored encrypted and is decrypted with
                            // applyAes(false). A missing file becomes "", which fails the
                            // "Version" check below.
                            configVersion = if (configVersion != null) {
                                configVersion.applyAes(false)
                            } else {
                                ""
                            }
                            // The local copy is used only if it looks like a real config and its
                            // version matches the server's.
                            if (configVersion.contains("Version") &&
                                configVersionServer == AppUtils.getInt2("localConfigVersion", 0)
                            ) {
                                applyConfig(configVersion)
                            } else {
                                fetchBrowserConfig(configVersionServer, true)
                            }
                        }
                    }
                })
    }

    /**
     * The random query value avoids cached responses. configId and ignoreError go to
     * BrowserConfigCallback.
     */
    fun fetchBrowserConfig(configId: Int, ignoreError: Boolean) {
        val url = String.format("$configServer/BrowserConfig.txt?v=%d", Math.abs(Random().nextInt()))
        val client = OkHttpClient()
        client.newCall(Request.Builder().url(url).build())
            .enqueue(BrowserConfigCallback(configId, ignoreError))
    }

    @JvmStatic
    fun openMarketPage(activity: Activity, packageName: String? = null) {
        try {
            val uri = UrlUtils.parseUri("market://details?id=${packageName ?: AppUtils.getPackageName2()}")
            val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(Intent.createChooser(myAppLinkToMarket, activity.getString(R.string.open_in_)))
        } catch (e: Exception) {
            activity.showAlert(e.localizedMessage, null, ShowOkAlert)
        }
    }

    /**
     * Unparseable versions count as 0. Running "5.2" against install "5.1" gives 0.1 > 0.05, so
     * true; equal versions give false; an empty installVersion with "5.2" gives true.
     */
    fun isUpdateAvailable(): Boolean {
        return (AppUtils.getVersionName().toFloatOrNull() ?: 0.0f) -
                (installVersion.toFloatOrNull() ?: 0.0f) > UPDATE_DISMISS_THRESHOLD
    }
}
