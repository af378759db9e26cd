package actions

import alook.browser.R
import alook.browser.files.LibraryBookModel
import android.content.DialogInterface

class ItemActionsDialog(private val libraryFragment: LibraryFragment, private val book: LibraryBookModel) : ((ge.c_2<DialogInterface>) -> Unit) {
    /**
     * The OK, delete and rename entries are wired here. Delete and rename act on the same book and
     * fragment.
     */
    override fun invoke(dialog: ge.c_2<DialogInterface>) {
        dialog.g(true)
        dialog.b(android.R.string.ok, NoopDismissAction)
        dialog.a(R.string.delete, DeleteBookAction(libraryFragment, book))
        dialog.e(R.string.rename, RenameDialogClick(libraryFragment, book))
    }
}
