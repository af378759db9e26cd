/*
 * Opens a text prompt filled with the book's current name and passes the result to
 * RenameBookCallback; nothing happens if the fragment is detached.
 */
package actions

import alook.browser.R
import alook.browser.files.LibraryBookModel
import android.content.DialogInterface
import app.ui.showTextEditDialog

class RenameDialogClick(private val libraryFragment: LibraryFragment, private val book: LibraryBookModel) : ((DialogInterface) -> Unit) {
    override fun invoke(p1: DialogInterface) {
        libraryFragment.activity?.run {
            val name = book.name
            showTextEditDialog(this, name, R.string.rename, R.string.name, onResult = RenameBookCallback(libraryFragment, book))
        }
    }
}
