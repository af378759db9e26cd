/*
 * Calls the fragment's onGrantCanceled when the grant dialog's Cancel button is pressed.
 */
package alook.browser.filelist

import android.content.DialogInterface

class GrantCancelHandler(private val fragment: FileListFragment) : (DialogInterface) -> Unit {
  override fun invoke(dialog: DialogInterface) {
    fragment.onGrantCanceled()
  }
}
