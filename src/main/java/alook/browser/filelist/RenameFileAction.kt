/*
 * Renames source to target when the button is pressed, then reloads the list without checking
 * renameTo's result.
 */
package alook.browser.filelist

import android.content.DialogInterface
import java.io.File

class RenameFileAction(private val source: File, private val target: File, private val fragment: FileListFragment) : (DialogInterface) -> Unit {

  override fun invoke(dialog: DialogInterface) {
    source.renameTo(target)
    fragment.reloadFiles()
  }
}
