/*
 * Shows the user script backup hint dialog, with buttons that ExportAllAlert adds, but only while
 * the fragment is attached to an activity.
 */
package app.settings.actions

import alook.browser.R
import app.ui.showDialog

class BackupHintAction(val owner: UserScriptFragment) : (Any) -> Unit {
    override fun invoke(choice: Any) {
        choice as Int
        val owner = owner
        val activity = owner.activity
        if (activity != null) {
            showDialog(activity, R.string.userscript_backup_hint, null, ExportAllAlert(owner))
        }
    }
}
