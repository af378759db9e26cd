package alook.browser

import app.data.ClearHistoryTransaction
import search.SearchHistory

/**
 * Clears recent search history first, then the whole history (ClearHistoryTransaction from 0).
 */
object ResetPlaybackStateTask : () -> Unit {
    override fun invoke() {
        SearchHistory.clearRecentSearchHistory()
        AppUtils.getDefaultRealm().executeTransaction(ClearHistoryTransaction(0L))
    }
}
