/*
 * Fills a confirmation alert for one library book: OK does nothing, and Delete calls
 * LibraryFragment.deleteBook with true, the flag the also-delete-file choice passes.
 */
package actions

import alook.browser.R
import alook.browser.files.LibraryBookModel
import org.jetbrains.anko.AlertBuilder
import kotlin.jvm.functions.Function1

internal class DeleteBookAlert(val owner: LibraryFragment, val book: LibraryBookModel) :
    Function1<AlertBuilder<*>, Unit> {
    override fun invoke(c: AlertBuilder<*>) {
        c.positiveButton(android.R.string.ok) {}
        c.negativeButton(R.string.delete) {
            LibraryFragment.deleteBook(owner, book, true)
        }
    }
}
