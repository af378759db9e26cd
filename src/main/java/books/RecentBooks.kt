package books

import alook.browser.files.LibraryBookModel
import library.LibraryStore

/** The book just opened from the shelf moves to its front. */
object RecentBooks {
    @JvmStatic
    fun add(name: String, filePath: String, cover: String?) {
        val books = LibraryStore.loadBooks()
        books.removeAll { it.filePath == filePath }
        books.add(0, LibraryBookModel(name, filePath, cover))
        LibraryStore.saveBooks(books)
    }
}
