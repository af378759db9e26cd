/*
 * Dialog callback that ignores the dialog; ShowOkAlertAction's OK button uses it.
 */
package alook.browser.filelist

import android.content.DialogInterface

object NoOpDialogAction : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        // no-op
    }
}
