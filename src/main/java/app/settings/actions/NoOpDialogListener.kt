/*
 * Dialog callback that ignores its argument and does nothing.
 */
package app.settings.actions

import android.content.DialogInterface

object NoOpDialogListener : (DialogInterface) -> Unit {
    override fun invoke(p0: DialogInterface) {
        // No-op
    }
}
