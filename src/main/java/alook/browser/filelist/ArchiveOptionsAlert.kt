/*
 * Sets up the archive dialog's buttons: OK runs UnzipAction and Cancel does nothing. Zip files
 * also get a neutral button that runs the 7z unpacker.
 */
package alook.browser.filelist

import alook.browser.R
import org.jetbrains.anko.AlertBuilder
import java.io.File

class ArchiveOptionsAlert(
    private val extension: String,
    private val fragment: FileListFragment,
    private val file: File
) : (AlertBuilder<*>) -> Unit {
  override fun invoke(alert: AlertBuilder<*>) {
    alert.positiveButton(
        android.R.string.ok,
        UnzipAction(extension, fragment, file)
    )
    alert.negativeButton(
        android.R.string.cancel,
        NoOpDialogCancelListener
    )
    // The match is exact and case-sensitive, so an extension such as "ZIP" gets no neutral button.
    if (extension == "zip") {
      alert.neutralPressed(R.string.p7z_unzip, Unpack7zAction(fragment, file))
    }
  }
}
