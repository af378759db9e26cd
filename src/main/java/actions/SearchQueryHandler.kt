/*
 * Stores a new query on the library, filters its books again, and scrolls back to the top.
 */
package actions

import kotlin.jvm.functions.Function1

internal class SearchQueryHandler(val owner: LibraryFragment) : (String) -> Unit {
    override fun invoke(query: String) {
        owner.searchQuery = query
        owner.filterBooks()
        owner.recyclerView.scrollToPosition(0)
    }
}
