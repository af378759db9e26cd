/*
 * Dialog callback that does nothing; CreateErrorDialog uses it so OK just closes the alert.
 */
package alook.browser.files.fragment

import android.content.DialogInterface

object NoopDialogClickListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
