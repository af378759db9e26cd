/*
 * Dialog callback that does nothing, used where a button should only close the dialog.
 */
package alook.browser.files.fragment

import android.content.DialogInterface

object CancelDialogListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
