/*
 * Classifies page URLs for features that must stay off on some sites. isSpecialHost matches a
 * URL's host against a built-in list of video and music hosts and then against ConfigLoader's
 * blacklist, and isBlockedUrl also counts null URLs and local page URLs. trustedHosts is fixed
 * once in init from ConfigLoader's state, and excludedDomains joins it with the video list. The
 * object also holds shared mutable flags for swipe navigation, page consoles and a background
 * worker, which callers read and write directly.
 */
package alook.browser

import app.config.ConfigLoader
import app.ui.CancelHintBar

object HostRules {
    var maxRedirects = 5
    var worker: Thread? = null
    var rulesReady = false
    var rulesUpdated = false
    var cancelHintBar: CancelHintBar? = null

    /** Swipe navigation stays off while a gesture owner holds it or it is locked or suspended. */
    @JvmField var navigationLocked = false
    @JvmField var swipeSuspended = false
    @JvmField var activeGestureOwner: Any? = null

    /** The page debugging consoles (eruda, vConsole) a page gets again after it loads. */
    @JvmField var erudaEnabled = false
    @JvmField var vConsoleEnabled = false

    /** Video sniffing, ad-block selectors and playback rates stay off on these pages. */
    @JvmStatic fun isDisabled(url: String?): Boolean = isBlockedUrl(url)
    @JvmStatic fun isExcluded(url: String?): Boolean = isBlockedUrl(url)
    /** The hosts ad blocking leaves alone, as SiteSettings.pushShieldRules hands them to the engine. */
    @JvmStatic fun excludedDomains(): Array<String> = videoHosts + trustedHosts
    /**
     * With matchSubdomain, a frame counts as disabled only when its host ends with a listed host.
     */
    @JvmStatic fun isDisabledFrame(url: String?, matchSubdomain: Boolean): Boolean = isSpecialHost(url, matchSubdomain)

    @JvmStatic
    fun isSpecialHost(url: String?, matchSubdomain: Boolean): Boolean {
        // A null URL or one with no host counts as special, so features stay off when the host is
        // unknown.
        val host = url?.let { UrlUtils.parseUri(it).host }
        if (host == null || host.isEmpty()) {
            return true
        }
        // This host is special only while ConfigLoader.isUpdateAvailable() returns false.
        if (host == "pan.baidu.com" && !ConfigLoader.isUpdateAvailable()) {
            return true
        }
        val internalSet = videoHosts
        for (targetHost in internalSet) {
            // matchSubdomain uses a suffix test, otherwise a substring test, and both are
            // case-sensitive. Host "m.youku.com" matches "youku.com" either way, while
            // "youku.com.cn" matches only by substring.
            if (if (matchSubdomain) host.endsWith(
                    targetHost,
                    false
                ) else host.contains(targetHost, false)
            ) {
                return true
            }
        }
        // The configured blacklist is checked the same way after the built-in list.
        for (targetHost in ConfigLoader.configBlacklist) {
            if (if (matchSubdomain) host.endsWith(
                    targetHost,
                    false
                ) else host.contains(targetHost, false)
            ) {
                return true
            }
        }
        return false
    }

    fun isBlockedUrl(url: String?): Boolean {
        if (url == null) {
            return true
        }
        // Local page URLs with UrlUtils' known prefix count as blocked before any host check.
        return UrlUtils.startsWithKnownPrefixI(url) || isSpecialHost(url, false)
    }

    val externalAppSchemes: Set<String> = arrayOf("alipay", "alipays", "weixin").toSet()
    val videoHosts: Array<String> = arrayOf(
        "youku.com",
        "iqiyi.com",
        ".iq.com",
        "mgtv.com",
        "www.qq.com",
        "xw.qq.com",
        "v.qq.com",
        "y.qq.com",
        ".le.com",
        "miguvideo.com",
        ".fun.tv",
        "pptv.com",
        "baofeng.com",
        "1905.com",
        "music.163.com",
        "kuwo.c",
        "kugou.c",
        "ximalaya.com"
    )
    var trustedHosts: Array<String>
    val specialHosts: Array<String> = arrayOf(
        "cctv.com",
        "ixigua.com",
        "missevan.c",
        ".lrts.me",
        "lizhi.fm",
        "qtfm.cn"
    )

    /**
     * Runs after videoHosts and specialHosts are set, since Kotlin initializes properties in
     * declaration order. trustedHosts gets 6 hosts, or 18 when ConfigLoader.isUpdateAvailable() is
     * false, computed once when HostRules is first used.
     */
    init {
        var urls4 = arrayOf("www.baidu.com", "m.baidu.com", "sm.cn", "sogou.com", "so.douyin.com", ".qq.com")
        if (!ConfigLoader.isUpdateAvailable()) {
            val configUrls = arrayOf(
                "weibo.cn",
                "bilibili.com",
                "hupu.com",
                "douban.com",
                "lizhi.fm",
                "qtfm.cn",
                "3g.163.com",
                ".sohu.com",
                "sina.c",
                "csdn.net",
                "zhihu.com",
                "ifeng.com"
            )
            // Sized for exactly the 12 extra hosts, so after both copies no slot stays null before
            // the cast.
            val newArray = arrayOfNulls<String>(urls4.size + 12)
            System.arraycopy(urls4, 0, newArray, 0, urls4.size)
            System.arraycopy(configUrls, 0, newArray, urls4.size, configUrls.size)
            @Suppress("UNCHECKED_CAST")
            urls4 = newArray as Array<String>
        }
        trustedHosts = urls4
    }

    // The configuration's host lists under the names the page clients read them by.
    val hostOpenInNewTab: Set<String> get() = ConfigLoader.hostOpenInNewTab
    fun containsHostMatch(refer: String?, set: Set<String>) = ConfigLoader.containsHostMatch(refer, set)
}
