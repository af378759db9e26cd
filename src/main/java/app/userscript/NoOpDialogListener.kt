/*
 * A dialog listener that does nothing, for places that require one.
 */
package app.userscript

import android.content.DialogInterface

object NoOpDialogListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {}
}
