/*
 * Shared do-nothing callback for the archive dialog's Cancel button.
 */
package alook.browser.filelist

import android.content.DialogInterface

object NoOpDialogCancelListener : (DialogInterface) -> Unit {
  override fun invoke(dialog: DialogInterface) {}
}
