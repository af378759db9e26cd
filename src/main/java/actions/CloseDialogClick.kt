/*
 * Dialog callback with an empty body, so invoking it has no effect.
 */
package actions

import android.content.DialogInterface

internal object CloseDialogClick : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {}
}
