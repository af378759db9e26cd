/*
 * Dialog callback that ignores the dialog it gets and opens a second confirmation dialog titled
 * with the book name, handled by DeleteBookOptionsAlert.
 */
package actions

import alook.browser.R
import alook.browser.files.LibraryBookModel
import android.content.DialogInterface
import app.ui.showTextDialog

class DeleteBookAction(
    private val fragment: LibraryFragment,
    private val book: LibraryBookModel
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        showTextDialog(
            fragment.requireContext(),
            book.name,
            fragment.getString(R.string.are_you_sure_to_delete_),
            DeleteBookOptionsAlert(fragment, book)
        )
    }
}
