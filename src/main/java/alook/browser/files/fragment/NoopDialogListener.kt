/*
 * Dialog callback that does nothing; ArchiveOptionsDialog uses it for Cancel.
 */
package alook.browser.files.fragment

import android.content.DialogInterface

object NoopDialogListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
