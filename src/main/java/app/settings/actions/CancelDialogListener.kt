package app.settings.actions

import android.content.DialogInterface

/**
 * Lambda for dialog cancellation button click
 */
object CancelDialogListener : (DialogInterface) -> Unit {
    /**
     * Does nothing, so pressing cancel changes no state.
     */
    override fun invoke(d: DialogInterface) {
        // Cancel dialog - no action needed
    }
}
