package app.history.ui

/** The history search bar: each change of the text queries the history again. */
class SearchTextChangeListener(private val fragment: HistoryFragment) : (String) -> Unit {
    override fun invoke(text: String) {
        fragment.query = text
        fragment.rebuildQuery()
    }
}
