/*
 * Adds a single OK button that only closes the alert; CreateFileDialog uses it for its
 * create-error alert.
 */
package alook.browser.files.fragment

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

object CreateErrorDialog : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(dialog: AlertBuilder<DialogInterface>) {
        dialog.positiveButton(android.R.string.ok, NoopDialogClickListener)
    }
}
