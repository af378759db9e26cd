/*
 * A dialog callback that does nothing, for callers that require one.
 */
package alook.browser

import android.content.DialogInterface

object EmptyDialogClickListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
