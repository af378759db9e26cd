package ui

import alook.browser.historyandbookmark.BookmarkListFragment

/** The bookmark search bar: each change of the text lists the matching bookmarks again. */
class TextChangeListener(private val fragment: BookmarkListFragment) : (String) -> Unit {
    override fun invoke(text: String) {
        fragment.query = text
        fragment.refreshList()
    }
}
