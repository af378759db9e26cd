/*
 * Dialog callback whose invoke does nothing with the dialog it receives.
 */
package actions

import android.content.DialogInterface

object NoopDismissAction : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
