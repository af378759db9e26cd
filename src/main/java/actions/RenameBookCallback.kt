/*
 * Handles the rename prompt's result for one book. An empty name shows an error and leaves the
 * book unchanged; otherwise it renames the book in place, saves the whole allBooks list to the
 * archive file and refilters the list.
 */
package actions

import alook.browser.R
import alook.browser.ViewUtils
import alook.browser.appDataFile
import alook.browser.files.LibraryBookModel
import java.io.File

class RenameBookCallback(private val libraryFragment: LibraryFragment, private val book: LibraryBookModel) : ((String) -> Unit) {
    override fun invoke(newName: String) {
        if (newName.isEmpty()) {
            libraryFragment.activity?.run {
                ViewUtils.showErrorResId(this, R.string.name_can_t_be_empty)
            }
        } else {
            book.name = newName
            // The whole list is written, so the new name is saved only because book is the same
            // object that allBooks holds.
            ViewUtils.writeObjectToFile(File(appDataFile, "libary.archive"), libraryFragment.allBooks)
            libraryFragment.filterBooks()
        }
    }
}
