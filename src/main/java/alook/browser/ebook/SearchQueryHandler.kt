/*
 * Applies a new search query and updates the chapter list.
 */
package alook.browser.ebook

import alook.browser.setVisibleOrGone

/**
 * Lambda for search query change.
 */
class SearchQueryHandler(private val host: ChapterSearchDialog) : (String) -> Unit {
    override fun invoke(query: String) {
        // The query must be stored before filterChapters runs.
        host.query = query
        host.filterChapters()
        host.recyclerView.adapter?.notifyDataSetChanged()
        host.emptyView.setVisibleOrGone(host.filteredIndices.isNotEmpty())
        // The list returns to the top, since old positions no longer match the filtered list.
        host.recyclerView.scrollToPosition(0)
    }
}
