/*
 * Empty dialog click callback; SyncAlertBuilder passes it as the OK button's handler.
 */
package actions2

import android.content.DialogInterface

object NoOpDialogClick : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {}
}
