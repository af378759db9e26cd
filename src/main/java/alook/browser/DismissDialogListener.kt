/*
 * Dialog callback whose invoke ignores the dialog and performs no action at all.
 */
package alook.browser

import android.content.DialogInterface

object DismissDialogListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // No action needed
    }
}
