package search

/** SearchFragment's callback: the suggestion callbacks, and the commit of the field's text. */
interface SearchListener : SuggestionListener {
    /** The field's text (with its completion) was committed with Enter or the go button. */
    fun onInputCommitted(text: String)
}
