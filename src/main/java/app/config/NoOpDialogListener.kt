/*
 * A dialog callback that does nothing with the dialog it receives.
 */
package app.config

import android.content.DialogInterface

object NoOpDialogListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {}
}
