package search

/**
 * 搜索建议的回调接口
 */
interface SearchListener {
    fun onSuggestionsReceived(suggestion: String)
    fun onSuggestionSelected(suggestion: String)
    fun onSearchSubmitted(query: String)
    /** The field's text (with its completion) was committed with Enter or the go button. */
    fun onInputCommitted(text: String)
}

typealias SuggestionListener = SearchListener
