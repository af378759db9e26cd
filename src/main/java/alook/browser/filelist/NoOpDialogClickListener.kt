/*
 * Shared do-nothing callback for the keep-extension button.
 */
package alook.browser.filelist

import android.content.DialogInterface

object NoOpDialogClickListener : (DialogInterface) -> Unit {
  override fun invoke(dialog: DialogInterface) {}
}
