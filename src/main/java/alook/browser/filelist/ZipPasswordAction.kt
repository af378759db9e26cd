/*
 * Applies the typed password to the already opened zip archive, leaving it unset when empty, then
 * extracts through the fragment.
 */
package alook.browser.filelist

import net.lingala.zip4j.core.ZipFile
import java.io.File

class ZipPasswordAction(
    private val fragment: FileListFragment,
    private val file: File,
    private val archive: ZipFile
) : ((String) -> Unit) {
  override fun invoke(password: String) {
    if (password.isNotEmpty()) {
      archive.setPassword(password)
    }
    fragment.extractZipFile(archive, file)
  }
}
