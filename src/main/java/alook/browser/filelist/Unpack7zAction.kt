/*
 * Dialog action that runs the fragment's generic extractor on the whole file, with alwaysRename
 * and replace both true.
 */
package alook.browser.filelist

import android.content.DialogInterface
import java.io.File

class Unpack7zAction(
    private val fragment: FileListFragment,
    private val file: File
) : (DialogInterface) -> Unit {


  override fun invoke(dialog: DialogInterface) {
    fragment.extractArchive(file, entryName = "", alwaysRename = true, replace = true)
  }
}
