/*
 * Dialog listener that ignores the dialog it receives and has no effect.
 */
package search

import android.content.DialogInterface

internal object NoOpDialogListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // do nothing
    }
}
