/*
 * Ignores the dialog it receives, because its invoke body is empty.
 */
package app.settings.actions

import android.content.DialogInterface

internal object DismissDialogListener : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {}
}
