/*
 * Stores the search text on the fragment, refreshes its list and scrolls back to the top.
 */
package actions

class SearchQueryAction(
    private val owner: DownloadsFragment
) : (String) -> Unit {

    override fun invoke(query: String) {
        owner.searchQuery = query
        owner.refreshList(false)
        owner.recyclerView.scrollToPosition(0)
    }
}
