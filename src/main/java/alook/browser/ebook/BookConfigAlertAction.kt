/*
 * Fills an alert with an OK button that resets defaults through ResetDefaultsListener and a Cancel
 * button that dismisses it.
 */
package alook.browser.ebook

import org.jetbrains.anko.AlertBuilder
import app.settings.SettingsFragment

class BookConfigAlertAction(val activity: BookConfigActivity, val config: SettingsFragment) : (AlertBuilder<*>) -> Unit {
    override fun invoke(buildAlert: AlertBuilder<*>) {
        buildAlert.positiveButton(android.R.string.ok, ResetDefaultsListener(activity, config))
        buildAlert.negativeButton(android.R.string.cancel, DismissListener)
    }
}
