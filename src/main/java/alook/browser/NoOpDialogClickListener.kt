/*
 * Dialog callback that does nothing, for places that require a listener.
 */
package alook.browser

import android.content.DialogInterface

object NoOpDialogClickListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {}
}
