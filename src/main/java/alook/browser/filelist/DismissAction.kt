/*
 * Dialog callback that does nothing; UnhideAlertAction uses it for Cancel.
 */
package alook.browser.filelist

import android.content.DialogInterface

object DismissAction : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        // no-op
    }
}
