/*
 * Its invoke does nothing, so the OK button of the Files dialog only closes the dialog.
 */
package alook.browser

import android.content.DialogInterface

internal object FilesDialogOkAction : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {}
}
