package alook.browser

import app.data.Site
import search.SearchHistory

/**
 * Clears recent search history first, then runs the visit migration with 0.
 */
object ResetPlaybackStateTask : () -> Unit {
    override fun invoke() {
        SearchHistory.clearRecentSearchHistory()
        Site.runVisitMigration(0L)
    }
}
