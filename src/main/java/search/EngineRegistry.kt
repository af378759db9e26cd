/*
 * Holds the ordered search engine list, whose first entry is the default engine, plus the set of
 * disabled engine ids. The starting list depends on AppUtils.isChinaBuild. The init block then
 * reorders it from a saved preference. Kotlin runs object initializers in declaration order, so
 * the list is filled before it is reordered and the disabled set is read afterwards. The alias
 * members all delegate to getDefaultEngine.
 */
package search

import alook.browser.AppUtils
import app.data.SearchEngine
import java.util.LinkedHashSet

object EngineRegistry {
    @JvmField
    var engines: ArrayList<SearchEngine> = if (AppUtils.isChinaBuild) arrayListOf(
        SearchEngines.baiduZhEngine, SearchEngines.mitaEngine, SearchEngines.sogouEngine,
        SearchEngines.shenmaEngine, SearchEngines.toutiaoEngine, SearchEngines.so360Engine,
        SearchEngines.googleEngine, SearchEngines.bingEngine, SearchEngines.weiboEngine,
        SearchEngines.baiduImageEngine, SearchEngines.baikeEngine, SearchEngines.baiduMapEngine,
        SearchEngines.zhihuEngine, SearchEngines.wechatEngine, SearchEngines.doubanEngine,
        SearchEngines.yahooEngine, SearchEngines.duckduckgoEngine, SearchEngines.qwantEngine,
        SearchEngines.youtubeEngine, SearchEngines.wikipediaZhEngine
    ) else ArrayList<SearchEngine>().apply {
        add(SearchEngines.googleEngine)
        add(SearchEngines.bingEngine)
        add(SearchEngines.yahooEngine)
        add(SearchEngines.baiduEngine)
        add(SearchEngines.duckduckgoEngine)
        add(SearchEngines.qwantEngine)
        add(SearchEngines.youtubeEngine)
        add(SearchEngines.amazonEngine)
        add(SearchEngines.twitterEngine)
        add(SearchEngines.wikipediaEngine)
    }

    init {
        val searchEngineOrder = AppUtils.getDefaultPrefs().getString("OrderedEngineUUIDKey", "")!!
        // The saved order is engine UUIDs joined by "-|-"; empty pieces are dropped, so a missing
        // preference (default "") leaves the built-in order untouched.
        val engineUUIDs = searchEngineOrder.split("-|-").filter { it.isNotEmpty() }
        if (engineUUIDs.isNotEmpty()) {
            val engineList = ArrayList<SearchEngine>()
            for (uuid in engineUUIDs) {
                // Each found engine moves to the new list in saved order; unknown UUIDs, and
                // repeats of one already moved, find nothing and are skipped. Example:
                // "bing-|-yahoo" on the second list gives bing, yahoo, google, baidu, duckduckgo
                // and so on.
                val engine = engines.find { it.uuid == uuid }
                if (engine != null) {
                    engines.remove(engine)
                    engineList.add(engine)
                }
            }
            // Engines the saved order does not name keep their built-in relative order after the
            // named ones.
            for (engine in engines) engineList.add(engine)
            engines = engineList
        }
    }

    @JvmField
    var disabledEngineIds: MutableSet<String> =
        AppUtils.getDefaultPrefs().getStringSet("DisabledEngineUUIDKey", LinkedHashSet())!!

    /**
     * Because the default is just index 0, any reordering of engines changes it; the disabled set
     * is not consulted here.
     */
    @JvmStatic
    fun getDefaultEngine(): SearchEngine = engines[0]

    // The default engine and the disabled set under the names their other callers use.
    @get:JvmName("defaultEngineValue")
    val defaultEngine: SearchEngine get() = getDefaultEngine()

    fun defaultEngine(): SearchEngine = getDefaultEngine()

    fun current(): SearchEngine = getDefaultEngine()

    val disabledIds: MutableSet<String> get() = disabledEngineIds
}

/** The settings pages' name for the registry. */
typealias SearchEngineManager = EngineRegistry
