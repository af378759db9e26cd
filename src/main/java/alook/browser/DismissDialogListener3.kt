/*
 * Dialog callback with an empty body, so invoking it has no effect.
 */
package alook.browser

import android.content.DialogInterface

object DismissDialogListener3 : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
