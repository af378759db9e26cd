/*
 * Dialog button handler whose invoke does nothing at all.
 */
package alook.browser

import android.content.DialogInterface

object EmptyDialogHandler2 : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) { }
}
