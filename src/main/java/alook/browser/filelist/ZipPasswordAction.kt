package alook.browser.filelist

import zip.ZipArchive
import java.io.File

class ZipPasswordAction(
    private val fragment: FileListFragment,
    private val file: File,
    private val archive: ZipArchive
) : ((String) -> Unit) {
  override fun invoke(password: String) {
    // An empty entry leaves the password unset, and extraction still proceeds.
    if (password.isNotEmpty()) {
      archive.setPassword(password)
    }
    fragment.extractZipFile(archive, file)
  }
}
