package app.settings.actions

import android.content.DialogInterface

/**
 * Lambda for a dialog button click that does nothing
 */
object IgnoreDialogListener : (DialogInterface) -> Unit {
    /**
     * Does nothing, so the button changes no state.
     */
    override fun invoke(d: DialogInterface) {
        // No action needed
    }
}
