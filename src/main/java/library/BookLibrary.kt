package library

import alook.browser.AppUtils
import alook.browser.ViewUtils
import alook.browser.files.LibraryBookModel
import java.io.File

/** The books on the library shelf, kept in <app data>/libary.archive (the file name is spelled so). */
object LibraryStore {
    val file: File get() = File(AppUtils.appDataFile, "libary.archive")

    @Suppress("UNCHECKED_CAST")
    fun loadBooks(): ArrayList<LibraryBookModel> =
        (ViewUtils.readObjectFromFile(file) as? ArrayList<*>)?.filterIsInstance<LibraryBookModel>()?.let { ArrayList(it) } ?: ArrayList()

    fun saveBooks(books: ArrayList<LibraryBookModel>) = ViewUtils.writeObjectToFile(file, books)
}

/** The shelf under the name the reader uses. */
object BookLibrary {
    fun books(): ArrayList<LibraryBookModel> = LibraryStore.loadBooks()
}
