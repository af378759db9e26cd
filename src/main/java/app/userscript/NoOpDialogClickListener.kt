/*
 * Dialog callback that does nothing; the error alert uses it for its OK button.
 */
package app.userscript

import android.content.DialogInterface

internal object NoOpDialogClickListener : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
    }
}
