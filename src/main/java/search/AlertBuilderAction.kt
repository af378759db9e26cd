/*
 * Configures the confirm dialog for clearing search history: the positive button wipes the stored
 * history and refreshes the owner fragment's suggestions, while the negative button does nothing.
 */
package search

import org.jetbrains.anko.AlertBuilder

internal class AlertBuilderAction(private val owner: SearchFragment) : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton(android.R.string.yes) {
            // 用户点击确认，清除历史记录
            SearchHistory.clearSearchHistory()

            // Reloading right after the clear yields an empty list, which the fragment then shows
            // as history.
            owner.suggestions = SearchHistory.loadSearchHistory()
            owner.suggestionsAreHistory = true
            owner.refreshSuggestions()
        }
        builder.negativeButton(android.R.string.cancel, DismissNoOpListener)
    }
}
