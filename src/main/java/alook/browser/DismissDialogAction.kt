/*
 * Dialog callback that ignores its dialog and does nothing when invoked.
 */
package alook.browser

import android.content.DialogInterface

object DismissDialogAction : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Do nothing
    }
}
