/*
 * Adds a single OK button, which does nothing, to the file-creation error dialog.
 */
package alook.browser.filelist

import org.jetbrains.anko.AlertBuilder

object CreateErrorAlert : (AlertBuilder<*>) -> Unit {
  override fun invoke(alert: AlertBuilder<*>) {
    alert.positiveButton(android.R.string.ok, NoOpDialogDismissListener)
  }
}
