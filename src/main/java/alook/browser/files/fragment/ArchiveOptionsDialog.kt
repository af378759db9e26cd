/*
 * Fills in the buttons of an archive alert. OK hands off to ZipConfirmListener and Cancel does
 * nothing. A zip file also gets a neutral button that extracts through ZipExtractListener.
 */
package alook.browser.files.fragment

import alook.browser.R
import android.content.DialogInterface
import java.io.File
import org.jetbrains.anko.AlertBuilder

class ArchiveOptionsDialog(
    private val extension: String,
    private val fragment: FileViewFragment,
    private val file: File
) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(showAlert: AlertBuilder<DialogInterface>) {
        showAlert.positiveButton(android.R.string.ok, ZipConfirmListener(extension, fragment, file))
        showAlert.negativeButton(android.R.string.cancel, NoopDialogListener)
        // The extension must match exactly, so "ZIP" or "zip " gets no unzip button.
        if (extension == "zip") {
            showAlert.neutralPressed(R.string.p7z_unzip, ZipExtractListener(fragment, file))
        }
    }
}
