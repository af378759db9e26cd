/*
 * Callback for a text input that chooses how to extract the file. For a zip file with isZip false,
 * non-empty input, or any input for an encrypted archive, is set as the zip4j password before
 * extractZipFile runs. Otherwise, or if that throws, the input goes to the generic extractor as
 * the entry name.
 */
package alook.browser.filelist

import logging.Logger2
import net.lingala.zip4j.core.ZipFile
import java.io.File

class ZipEntryRenameAction(
    private val extension: String,
    private val isZip: Boolean,
    private val file: File,
    private val fragment: FileListFragment
) : ((String) -> Unit) {
  override fun invoke(name: String) {
    if (extension == "zip" && !isZip) {
      val zipArchive = ZipFile(file)
      try {
        if (name.isNotEmpty() || zipArchive.isEncrypted()) {
          zipArchive.setPassword(name)
        }
      } catch (e: Exception) {
        Logger2.logError(e)
        fragment.extractArchive(
            file, entryName = name,
            alwaysRename = false, replace = isZip
        )
        return
      }
      fragment.extractZipFile(zipArchive, file)
    } else {
      fragment.extractArchive(
          file, entryName = name,
          alwaysRename = false, replace = isZip
      )
    }
  }
}
