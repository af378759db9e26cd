/*
 * Fills an alert builder with an OK button that runs DisplayModeResetConfirm and a Cancel button
 * that does nothing.
 */
package alook.browser.settings

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class DisplayModeResetAlert(private val activity: BrowserSettingActivity) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        // The confirm handler holds the activity so it can close the settings screen.
        builder.positiveButton(android.R.string.ok, DisplayModeResetConfirm(activity))
        builder.negativeButton(android.R.string.cancel, DisplayModeResetCancel)
    }

}
