/*
 * Fills a cancelable alert with three choices for one book: Cancel does nothing, Delete calls
 * LibraryFragment.deleteBook with false, and the also-delete-file button calls it with true.
 */
package actions

import alook.browser.R
import alook.browser.files.LibraryBookModel
import org.jetbrains.anko.AlertBuilder

internal class DeleteBookOptionsAlert(val owner: LibraryFragment, val book: LibraryBookModel) :
    Function1<AlertBuilder<*>, Unit> {
    override fun invoke(c: AlertBuilder<*>) {
        c.isCancelable = true
        c.positiveButton(R.string.cancel) {}
        c.negativeButton(R.string.delete) {
            LibraryFragment.deleteBook(owner, book, false)
        }
        c.neutralPressed(R.string.also_delete_file) {
            LibraryFragment.deleteBook(owner, book, true)
        }
    }
}
