/*
 * Singleton no-op dialog handler; ShowShareDialog passes it as the OK button's action.
 */
package alook.browser

import android.content.DialogInterface

object IgnoreDialogClick : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        ignoreDialog(dialog)
    }

    private fun ignoreDialog(dialog: DialogInterface) {
    }
}
