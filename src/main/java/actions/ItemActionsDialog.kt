/*
 * Fills in a cancelable dialog for one library book: OK only dismisses, Delete runs
 * DeleteBookAction and Rename opens the rename prompt through RenameDialogClick.
 */
package actions

import alook.browser.R
import alook.browser.files.LibraryBookModel
import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class ItemActionsDialog(private val libraryFragment: LibraryFragment, private val book: LibraryBookModel) : ((AlertBuilder<DialogInterface>) -> Unit) {
    override fun invoke(dialog: AlertBuilder<DialogInterface>) {
        dialog.isCancelable = true
        dialog.positiveButton(android.R.string.ok, NoopDismissAction)
        dialog.negativeButton(R.string.delete, DeleteBookAction(libraryFragment, book))
        dialog.neutralPressed(R.string.rename, RenameDialogClick(libraryFragment, book))
    }
}
