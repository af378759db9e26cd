/*
 * Persists whether search history is recorded, and switching it off also clears the history
 * already stored.
 */
package app.settings.actions

import alook.browser.AppUtils
import search.SearchHistory

internal object SearchHistorySetter : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        AppUtils.putBoolean("isRecordSearchHistory", it as Boolean)
        if (it == false) {
            SearchHistory.clearSearchHistory()
        }
    }
}
