/*
 * Opens the restore-default confirmation dialog on the settings activity. OK runs
 * ResetDisplayModeAction for that activity and cancel runs DismissDialogAction2.
 */
package app.settings.actions

import alook.browser.R
import alook.browser.settings.BrowserSettingActivity
import app.ui.showDialog

/**
 * Lambda for restore default button click
 */
class RestoreDefaultsAction(private val activity: BrowserSettingActivity) : () -> Unit {
    override fun invoke() {
        showDialog(activity, R.string.restore_default, null) {
            setPositiveButton(android.R.string.ok, ResetDisplayModeAction(activity))
            setNegativeButton(android.R.string.cancel, DismissDialogAction2)
        }
    }
}
