/*
 * Action for the archive dialog's OK button. A zip file is opened with zip4j: an encrypted one
 * first prompts for a password, which ZipPasswordAction applies, and an unencrypted one goes
 * straight to extractZipFile. Any other extension goes to the generic extractor with replace set
 * to false.
 */
package alook.browser.filelist

import android.content.DialogInterface
import app.ui.showTextEditDialogDefault
import net.lingala.zip4j.core.ZipFile
import logging.Logger2
import alook.browser.R
import java.io.File

class UnzipAction(
    private val extension: String,
    private val fragment: FileListFragment,
    private val archive: File
) : (DialogInterface) -> Unit {

  override fun invoke(dialog: DialogInterface) {
    if (extension == "zip") {
      val file = archive
      val zipArchive = ZipFile(file)
      val encrypted = try {
        zipArchive.isEncrypted()
      } catch (e: Exception) {
        // Unreadable zip: fall back to the generic extractor
        Logger2.logError(e)
        fragment.extractArchive(file, entryName = "", alwaysRename = true, replace = true)
        return
      }
      if (encrypted) {
        // If the fragment has no activity, neither the prompt nor any extraction happens.
        fragment.activity?.showTextEditDialogDefault(
            null, R.string.input_password, R.string.password,
            onDone = ZipPasswordAction(fragment, file, zipArchive)
        )
      } else {
        fragment.extractZipFile(zipArchive, file)
      }
    } else {
      fragment.extractArchive(archive, entryName = "", alwaysRename = true, replace = false)
    }
  }

}
