/*
 * Dialog handler that does nothing; it serves where a button needs a handler, such as cancel in
 * AllFilesAccessAlert.
 */
package alook.browser

import android.content.DialogInterface

object EmptyDialogHandler : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) { }
}
