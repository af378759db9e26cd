/*
 * Dialog callback that ignores the dialog it is given and does nothing.
 */
package app.settings.actions

import android.content.DialogInterface

object ConfirmDismissAction : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {}
}
