/*
 * Sets up the grant dialog: the positive button runs ManageStorageAction, and Cancel reports back
 * through GrantCancelHandler.
 */
package alook.browser.filelist

import alook.browser.R
import org.jetbrains.anko.AlertBuilder

class GrantPermissionAlert(private val fragment: FileListFragment) : (AlertBuilder<*>) -> Unit {
  override fun invoke(alert: AlertBuilder<*>) {
    alert.positiveButton(R.string.go_to_grant, ManageStorageAction(fragment))
    alert.negativeButton(android.R.string.cancel, GrantCancelHandler(fragment))
  }
}
