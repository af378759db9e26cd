/*
 * A dialog click handler that ignores the dialog and does nothing.
 */
package app.settings.actions

import android.content.DialogInterface

object NoOpDialogClick : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {}
}
