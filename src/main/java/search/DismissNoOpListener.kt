/*
 * Dialog listener with no effect, used for the history dialog's cancel button.
 */
package search

import android.content.DialogInterface

internal object DismissNoOpListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // do nothing
    }
}
