/*
 * Dialog listener that does nothing. OkDialogBuilder uses it for its OK button, so pressing OK
 * takes no further action.
 */
package alook.browser.files.fragment

import android.content.DialogInterface

object NoOpDialogListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        onDismiss(dialog)
    }

    fun onDismiss(dialog: DialogInterface) {
        // no-op
    }
}
