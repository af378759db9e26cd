/*
 * Keeps recent search queries in the default preferences as one string joined by "-|-", newest
 * first and capped at 30 entries, and reports search analytics events. recordSearch loads the
 * list, moves or inserts the query at the front and saves it back. loadSearchHistory splits the
 * string and drops empty pieces, so a missing key gives an empty list.
 */
package search

import alook.browser.AppUtils
import app.data.SearchEngine
import app.settings.actions.BrowserPrefs
import tabs.PrivateMode

object SearchHistory {
    /**
     * The same int is exposed as engineScrollX, so writing either name changes the other.
     */
    @JvmField
    var historySize: Int = 0

    /** How far the search screen's engine strip was scrolled when it last closed. */
    var engineScrollX: Int
        get() = historySize
        set(value) { historySize = value }

    fun clearRecentSearchHistory() = clearSearchHistory()

    @JvmStatic
    fun recordSearch(queryText: String) {
        // The event is tracked before the private-mode and empty checks, so it fires on every
        // call.
        AppUtils.trackEvent("Search", null)
        if (PrivateMode.isPrivate || queryText.isEmpty()) return
        val res = BrowserPrefs.zoomLevels

        if (AppUtils.getBoolean2("isRecordSearchHistory", true)) {
            // 避免儲存多行搜尋
            val cleanQueryText = queryText.replace("\n", " ")

            val currentHistory = ArrayList(loadSearchHistory())
            // Example: history [a, b, c] with query b becomes [b, a, c], while a new query d
            // becomes [d, a, b, c].
            val index = currentHistory.indexOf(cleanQueryText)

            if (index != -1) {
                currentHistory.removeAt(index)
            }

            currentHistory.add(0, cleanQueryText)

            saveSearchHistory(currentHistory)
        }
    }

    @JvmStatic
    fun clearSearchHistory() {
        AppUtils.getDefaultPrefs().edit().remove("recentSearchHistory").apply()
    }

    @JvmStatic
    fun loadSearchHistory(): ArrayList<String> {
        val historyItems = AppUtils.getDefaultPrefs().getString("recentSearchHistory", "")!!.split("-|-")
        return ArrayList<String>().apply {
            for (item in historyItems) {
                if (item.isNotEmpty()) {
                    add(item)
                }
            }
        }
    }

    @JvmStatic
    fun logEngineSearch(engine: SearchEngine?) {
        val currentEngine = engine ?: EngineRegistry.getDefaultEngine()
        AppUtils.trackEvent(currentEngine.uuid + "_Search", null)
    }

    @JvmStatic
    fun saveSearchHistory(history: List<String>) {
        val truncatedHistory = if (history.size > 30) {
            history.subList(0, 30)
        } else {
            history
        }
        AppUtils.getDefaultPrefs().edit().putString("recentSearchHistory", truncatedHistory.joinToString("-|-")).apply()
    }
}
