package favorites

import alook.browser.files.LibraryBookModel
import library.LibraryStore

/** The library shelf, as the reader adds the open book to it. */
object Favorites {
    /** Puts the book on the shelf unless a book with that file is already there. */
    @JvmStatic
    fun addFavoriteEntry(name: String, filePath: String, cover: String?) {
        val books = LibraryStore.loadBooks()
        if (books.none { it.filePath == filePath }) {
            books.add(LibraryBookModel(name, filePath, cover))
            LibraryStore.saveBooks(books)
        }
    }
}
