/*
 * Stores a new query on the download list, refreshes it with true, and scrolls back to the top.
 */
package actions

import kotlin.jvm.functions.Function1

internal class FileSearchQueryHandler(val host: DownloadListFragment) : Function1<String, Unit> {
    override fun invoke(query: String) {
        host.searchQuery = query
        host.refreshDownloads(true)
        host.recyclerView.scrollToPosition(0)
    }
}
