/*
 * Callback contract for received suggestions, a chosen suggestion and a submitted query.
 */
package search

/**
 * 搜索建议的回调接口
 */
interface SuggestionListener {
    fun onSuggestionsReceived(suggestion: String)
    fun onSuggestionSelected(suggestion: String)
    fun onSearchSubmitted(query: String)
}
