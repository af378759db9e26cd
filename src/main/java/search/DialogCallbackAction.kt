/*
 * Adapts a no-argument callback into a dialog listener that runs it and ignores the dialog.
 */
package search

import android.content.DialogInterface

class DialogCallbackAction(private val callback: () -> Unit) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        callback.invoke()
    }
}
