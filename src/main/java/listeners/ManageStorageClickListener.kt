/*
 * Adds the two buttons of the all-files-access prompt; cancel only closes it.
 */
package listeners

import alook.browser.R
import android.app.Activity
import android.content.Intent
import android.provider.Settings
import org.jetbrains.anko.AlertBuilder

/** The all-files-access prompt's buttons: go to the setting (result 30358), or cancel. */
class ManageStorageClickListener(private val activity: Activity) : (AlertBuilder<*>) -> Unit {
    override fun invoke(alert: AlertBuilder<*>) {
        alert.positiveButton(R.string.go_to_grant) {
            // Request code 30358 comes back in this activity's onActivityResult, so it can
            // recognise the return from this settings page.
            activity.startActivityForResult(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), 30358)
        }
        alert.negativeButton(android.R.string.cancel) { }
    }
}
