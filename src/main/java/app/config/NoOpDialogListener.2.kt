package app.config

import android.content.DialogInterface

/**
 * Listener for a button that only closes the dialog and does nothing else.
 */
object NoOpDialogListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
