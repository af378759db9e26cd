/*
 * Dialog click callback whose invoke ignores the dialog and does nothing.
 */
package actions2

import android.content.DialogInterface

object IgnoreDialogClick : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {}
}
