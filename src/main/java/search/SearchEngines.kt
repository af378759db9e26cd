/*
 * Defines the built-in search engines, the preference-backed flags and ids that some of their URLs
 * embed, and the parser for Baidu box links. Everything is computed once, when the object is first
 * touched, in declaration order. That is why userUuidHash and baiduIds come before the engines
 * that call pickBaiduId, and the id fields come before the URLs that concatenate them. Engine URLs
 * are fixed at that moment, so later writes to the var fields change only the alias getters at the
 * bottom. EngineRegistry picks which engines form its list.
 */
package search

import alook.browser.AppUtils
import alook.browser.UrlUtils
import android.net.Uri
import app.data.SearchEngine
import util.CommonUtils
import java.util.UUID
import kotlin.math.abs

object SearchEngines {
    /**
     * Known page origins for this provider, each written with scheme and trailing slash; the three
     * sets below have the same form and are exposed again under other names at the end.
     */
    @JvmField
    val baiduDomains: Set<String> = CommonUtils.toSet(arrayOf(
        "https://m.baidu.com/", "https://www.baidu.com/", "http://baidu.com/", "http://www.baidu.com/",
        "http://m.baidu.com/"
    ))

    @JvmField
    val sogouDomains: Set<String> = CommonUtils.toSet(arrayOf(
        "https://www.sogo.com/", "http://wap.sogo.com/", "https://wap.sogou.com/", "https://m.sogou.com/",
        "https://www.sogou.com/"
    ))

    @JvmField
    val shenmaDomains: Set<String> = CommonUtils.toSet(arrayOf(
        "https://www.sm.cn/", "https://m.sm.cn/", "https://yz.m.sm.cn/"
    ))

    @JvmField
    val toutiaoDomains: Set<String> = CommonUtils.toSet(arrayOf("https://so.douyin.com/", "https://so.toutiao.com/"))

    /**
     * Read once from preferences at object init with a default of off; assigning the var later
     * does not write back to preferences.
     */
    @JvmField
    var baiduModifyEnabled: Boolean = AppUtils.getDefaultPrefs().getBoolean("baiduModify", false)

    /**
     * Gates parseBaiduBoxNavigation; it defaults to on, so box links are parsed unless the
     * preference was saved as false.
     */
    @JvmField
    var baiduBoxProcessEnabled: Boolean = AppUtils.getDefaultPrefs().getBoolean("baiduBoxProcess", true)

    /**
     * Schemes accepted by parseBaiduBoxNavigation; the check is an exact set lookup, so a link
     * with a null scheme is rejected.
     */
    @JvmField
    val baiduBoxSchemes: Set<String> = CommonUtils.toSet(arrayOf("baiduboxapp", "baiduboxlite", "search"))

    // 用户 UUID 哈希，首次使用时生成并保存
    @JvmField
    val userUuidHash: Int = AppUtils.getDefaultPrefs().getInt("userUUIDHash", -1).let {
        // A stored -1 (the missing-key default) or 0 triggers a new hash, persisted with apply, so
        // later launches reuse it and pickBaiduId keeps choosing the same entry for this install.
        if (it <= 0) {
            abs(UUID.randomUUID().toString().hashCode()).also { newHash ->
                AppUtils.getDefaultPrefs().edit().putInt("userUUIDHash", newHash).apply()
            }
        } else it
    }

    /**
     * Splitting never yields an empty list (an empty string gives one empty entry), so the modulo
     * in pickBaiduId always has a nonzero divisor.
     */
    @JvmField
    var baiduIds: List<String> = AppUtils.getString2("baiduIds1", "BAIDU_ID_A,BAIDU_ID_B").split(",")

    /**
     * Same form as baiduIds but read under its own key and indexed by pickBaiduUrlId; its default
     * holds the same two entries in the opposite order.
     */
    @JvmField
    var urlBaiduIds: List<String> = AppUtils.getString2("urlBaiduIds1", "BAIDU_ID_B,BAIDU_ID_A").split(",")

    /**
     * Read only by the baiduPcTn getter below; no engine here embeds it.
     */
    @JvmField
    var baiduWwwId: String = AppUtils.getDefaultPrefs().getString("urlBaiduWWWId", "BAIDU_WWW_ID")!!

    /**
     * Embedded in sogouEngine's query URL at init; shenmaId, toutiaoId and toutiaoSource below are
     * likewise baked into their engines' query URLs.
     */
    @JvmField
    var sogouId: String = AppUtils.getDefaultPrefs().getString("sogouId", "SOGOU_ID")!!

    @JvmField
    var shenmaId: String = AppUtils.getDefaultPrefs().getString("shenmaId", "SHENMA_ID")!!

    @JvmField
    var toutiaoId: String = AppUtils.getDefaultPrefs().getString("toutiaoId", "TOUTIAO_ID")!!

    @JvmField
    var toutiaoSource: String = AppUtils.getDefaultPrefs().getString("toutiaoSource", "1")!!

    /**
     * Engine for the second registry list; it shares the uuid "baidu" with baiduZhEngine, so a
     * saved order entry matches whichever of the two the build uses. Each URL calls pickBaiduId
     * separately, but both get the same entry.
     */
    @JvmField
    val baiduEngine: SearchEngine = SearchEngine(
        uuid = "baidu",
        name = "Baidu",
        imageUrl = "file:///android_asset/icons/baidu.png",
        queryUrl = "https://m.baidu.com/s?word={searchTerms}&from=" + pickBaiduId(),
        suggestUrl = "https://m.baidu.com/su?wd={searchTerms}&action=opensearch&ie=UTF-8&from=" + pickBaiduId()
    )

    /**
     * Positional arguments run uuid, name, imageUrl, queryUrl, suggestUrl, matching the named
     * calls elsewhere in this object; {searchTerms} marks where the query goes.
     */
    @JvmField
    val googleEngine: SearchEngine = SearchEngine(
        "google-nocodes",
        "Google",
        "file:///android_asset/icons/google.png",
        "https://www.google.com/search?q={searchTerms}&ie=utf-8&oe=utf-8",
        "https://www.google.com/complete/search?client=firefox&q={searchTerms}"
    )

    @JvmField
    val bingEngine: SearchEngine = SearchEngine(
        "bing",
        "Bing",
        "file:///android_asset/icons/bing.png",
        "https://www.bing.com/search?q={searchTerms}&pc=MOZW&form=MOZWSB",
        "https://www.bing.com/osjson.aspx?query={searchTerms}&language={moz:locale}"
    )

    @JvmField
    val yahooEngine: SearchEngine = SearchEngine(
        "yahoo",
        "Yahoo",
        "file:///android_asset/icons/yahoo.png",
        "https://search.yahoo.com/yhs/search?ei=UTF-8&hspart=mozilla&hsimp=yhsm-002&p={searchTerms}&type=ios",
        "https://search.yahoo.com/sugg/ff?output=fxjson&appid=ffm&command={searchTerms}&nresults=4"
    )

    @JvmField
    val duckduckgoEngine: SearchEngine = SearchEngine(
        "duckduckgo",
        "DuckDuckGo",
        "file:///android_asset/icons/duckduckgo.png",
        "https://duckduckgo.com/?q={searchTerms}&t=ffip",
        "https://ac.duckduckgo.com/ac/?q={searchTerms}&type=list"
    )

    @JvmField
    val qwantEngine: SearchEngine = SearchEngine(
        "qwant",
        "Qwant",
        "file:///android_asset/icons/qwant.png",
        "https://www.qwant.com/?q={searchTerms}&client=ff_ios",
        "https://api.qwant.com/api/suggest/?q={searchTerms}&client=ff_ios"
    )

    /**
     * A null suggestUrl makes FetchSuggestionsTask pass over this engine to the next one in
     * registry order.
     */
    @JvmField
    val youtubeEngine: SearchEngine = SearchEngine(
        "youtube",
        "YouTube",
        "file:///android_asset/icons/youtube.png",
        "https://www.youtube.com/results?q={searchTerms}",
        null
    )

    @JvmField
    val amazonEngine: SearchEngine = SearchEngine(
        "amazondotcom",
        "Amazon.com",
        "file:///android_asset/icons/amazon.png",
        "https://www.amazon.com/gp/aw/s?k={searchTerms}&sourceid=Mozilla-search&tag=mozilla-20",
        "https://completion.amazon.com/search/complete?q={searchTerms}&search-alias=aps&mkt=1"
    )

    @JvmField
    val twitterEngine: SearchEngine = SearchEngine(
        "twitter",
        "Twitter",
        "file:///android_asset/icons/twitter.png",
        "https://mobile.twitter.com/search/?q={searchTerms}",
        null
    )

    @JvmField
    val wikipediaEngine: SearchEngine = SearchEngine(
        "wikipedia",
        "Wikipedia",
        "file:///android_asset/icons/wikipedia.png",
        "https://en.m.wikipedia.org/wiki/Special:Search?search={searchTerms}&sourceid=Mozilla-search",
        "https://en.wikipedia.org/w/api.php?action=opensearch&search={searchTerms}"
    )

    /**
     * Localized twin of baiduEngine for the first registry list, and what the baidu getter returns
     * on every build.
     */
    @JvmField
    val baiduZhEngine: SearchEngine = SearchEngine(
        uuid = "baidu",
        name = "百度",
        imageUrl = "file:///android_asset/icons/baidu.png",
        queryUrl = "https://m.baidu.com/s?word={searchTerms}&from=" + pickBaiduId(),
        suggestUrl = "https://m.baidu.com/su?wd={searchTerms}&action=opensearch&ie=UTF-8&from=" + pickBaiduId()
    )

    @JvmField
    val toutiaoEngine: SearchEngine = SearchEngine(
        uuid = "toutiao",
        name = "头条搜索",
        imageUrl = "file:///android_asset/icons/toutiao.png",
        queryUrl = "https://so.douyin.com/s?keyword={searchTerms}&query_correct_type=1&traffic_source=" +
                toutiaoId + "&original_source=" + toutiaoSource +
                "&in_tfs=XY&in_ogs=1&search_entrance=xiangyun&enter_method=normal_search",
        suggestUrl = null
    )

    /**
     * The uuid is the key EngineRegistry matches against the saved order, so changing it would
     * drop this engine's saved position.
     */
    @JvmField
    val sogouEngine: SearchEngine = SearchEngine(
        uuid = "sougou",
        name = "搜狗",
        imageUrl = "file:///android_asset/icons/sogo.png",
        queryUrl = "https://m.sogou.com/web/searchList.jsp?keyword={searchTerms}&bid=" + sogouId,
        suggestUrl = null
    )

    @JvmField
    val shenmaEngine: SearchEngine = SearchEngine(
        uuid = "shenma",
        name = "神马",
        imageUrl = "file:///android_asset/icons/shenma.png",
        queryUrl = "https://yz.m.sm.cn/s?q={searchTerms}&from=" + shenmaId,
        suggestUrl = null
    )

    @JvmField
    val wikipediaZhEngine: SearchEngine = SearchEngine(
        "wikipedia-zh-CN",
        "维基百科",
        "file:///android_asset/icons/wikipedia.png",
        "https://zh.m.wikipedia.org/wiki/Special:搜索?search={searchTerms}&sourceid=Mozilla-search",
        "https://zh.wikipedia.org/w/api.php?action=opensearch&search={searchTerms}"
    )

    @JvmField
    val zhihuEngine: SearchEngine = SearchEngine(
        uuid = "zhihu",
        name = "知乎",
        imageUrl = "file:///android_asset/icons/zhihu.png",
        queryUrl = "https://www.zhihu.com/search?q={searchTerms}",
        suggestUrl = null
    )

    @JvmField
    val wechatEngine: SearchEngine = SearchEngine(
        uuid = "wechat",
        name = "微信",
        imageUrl = "file:///android_asset/icons/wechat.png",
        queryUrl = "http://weixin.sogou.com/weixinwap?ie=utf8&s_from=input&type=2&query={searchTerms}",
        suggestUrl = null
    )

    @JvmField
    val doubanEngine: SearchEngine = SearchEngine(
        uuid = "douban",
        name = "豆瓣电影",
        imageUrl = "file:///android_asset/icons/douban.png",
        queryUrl = "https://m.douban.com/search/?query={searchTerms}",
        suggestUrl = null
    )

    @JvmField
    val so360Engine: SearchEngine = SearchEngine(
        uuid = "360",
        name = "360",
        imageUrl = "file:///android_asset/icons/360.png",
        queryUrl = "https://www.so.com/s?q={searchTerms}",
        suggestUrl = null
    )

    @JvmField
    val baiduImageEngine: SearchEngine = SearchEngine(
        uuid = "baidu-image",
        name = "百度图片",
        imageUrl = "file:///android_asset/icons/baidu-image.png",
        queryUrl = "http://image.baidu.com/search/wiseala?tn=wiseala&word={searchTerms}",
        suggestUrl = null
    )

    @JvmField
    val weiboEngine: SearchEngine = SearchEngine(
        uuid = "weibo",
        name = "微博",
        imageUrl = "file:///android_asset/icons/weibo.png",
        queryUrl = "https://m.weibo.cn/search?containerid=100103&q={searchTerms}",
        suggestUrl = null
    )

    @JvmField
    val baikeEngine: SearchEngine = SearchEngine(
        uuid = "baike",
        name = "百度百科",
        imageUrl = "file:///android_asset/icons/baike.png",
        queryUrl = "https://wapbaike.baidu.com/search?word={searchTerms}",
        suggestUrl = null
    )

    @JvmField
    val baiduMapEngine: SearchEngine = SearchEngine(
        uuid = "baidumap",
        name = "百度地图",
        imageUrl = "file:///android_asset/icons/baidumap.png",
        queryUrl = "https://map.baidu.com/mobile/webapp/search/search/qt=s&wd={searchTerms}",
        suggestUrl = null
    )

    @JvmField
    val mitaEngine: SearchEngine = SearchEngine(
        uuid = "mita",
        name = "秘塔AI",
        imageUrl = "file:///android_asset/icons/mita.png",
        queryUrl = "https://metaso.cn/?s=METASO_ID&referrer_s=METASO_ID&q={searchTerms}",
        suggestUrl = null
    )

    /** 基于 UUID 哈希值选取百度 ID */
    @JvmStatic
    fun pickBaiduId(): String = baiduIds[userUuidHash % baiduIds.size]

    /**
     * Works like pickBaiduId: the index is userUuidHash modulo the list size, so a hash of 7 over
     * two entries picks index 1, and the choice holds as long as the stored hash does.
     */
    @JvmStatic
    fun pickBaiduUrlId(): String = urlBaiduIds[userUuidHash % urlBaiduIds.size]

    /**
     * 百度 Box 跳转解析：若 URL 匹配百度外部跳转 scheme，则提取真实目标 URL，否则返回 null
     */
    @JvmStatic
    fun parseBaiduBoxNavigation(uri: Uri): BaiduBoxNavigation? {
        // Checks run in order, the flag first and then the scheme, and either one failing returns
        // null before any query parsing.
        if (!baiduBoxProcessEnabled) return null
        val scheme = uri.scheme
        if (!baiduBoxSchemes.contains(scheme)) return null

        var target: String? = null
        // 尝试从 next 参数中提取 URL
        val next = uri.getQueryParameter("next")
        // The next parameter is itself parsed as a URI, and its url parameter is the preferred
        // target.
        if (next != null) {
            target = UrlUtils.parseUri(next).getQueryParameter("url")
        }
        // next 中没有 URL 时改用 url 参数
        val isNewTab = !target.isNullOrEmpty()
        // Only a target found through next opens in a new tab; falling back to the outer url
        // parameter gives newTab false.
        if (!isNewTab) {
            target = uri.getQueryParameter("url")
        }

        // 仅接受以 http 开头的 URL
        if (target.isNullOrEmpty() || !target.startsWith("http")) return null

        // Example: a baiduboxapp link whose next value carries an https url gives that url with
        // newTab true; a link with only an outer http url gives newTab false; a url that starts
        // with ftp gives null.
        return BaiduBoxNavigation(target, isNewTab)
    }

    // The names the tabs use for the members above.
    @JvmStatic val baiduUrls: Set<String> get() = baiduDomains
    /**
     * These getters read the var fields on every access, so unlike the engine URLs they reflect
     * later assignments.
     */
    @JvmStatic val sogouUrls: Set<String> get() = sogouDomains
    @JvmStatic val shenmaUrls: Set<String> get() = shenmaDomains
    @JvmStatic val toutiaoUrls: Set<String> get() = toutiaoDomains
    @JvmStatic val baiduPcTn: String get() = baiduWwwId
    @JvmStatic val sogouBid: String get() = sogouId
    @JvmStatic val shenmaFrom: String get() = shenmaId
    @JvmStatic val toutiaoTrafficSource: String get() = toutiaoId
    @JvmStatic val toutiaoOriginalSource: String get() = toutiaoSource
    /**
     * Always the localized engine, even on builds whose registry holds baiduEngine.
     */
    @JvmStatic val baidu: SearchEngine get() = baiduZhEngine
    /**
     * Recomputed on each call from the current baiduIds and userUuidHash, so reassigning baiduIds
     * changes this result but not the URLs already built into the engines.
     */
    @JvmStatic fun baiduMobileFrom(): String = pickBaiduId()
    /** The page a Baidu box link leads to; see parseBaiduBoxNavigation. */
    @JvmStatic fun resolve(uri: Uri): BaiduBoxNavigation? = parseBaiduBoxNavigation(uri)
}
