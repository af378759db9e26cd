/*
 * Switch handler for recording search history; switching it off also clears recent searches.
 */
package alook.browser.settings

import app.settings.AppSettings
import search.SearchHistory

class SetBooleanSettingSeven : (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        AppSettings.recordSearchHistory = it as Boolean
        // The cast above smart-casts it to Boolean, so the negation compiles.
        if (!it) SearchHistory.clearRecentSearchHistory()
    }

    companion object {
        val instance = SetBooleanSettingSeven()
    }
}
