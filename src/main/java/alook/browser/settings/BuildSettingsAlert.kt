/*
 * Adds the dialog's buttons: OK runs the no-op IgnoreSettingsDialog, the go-setting button runs
 * OpenSystemSettings, and a help button appears only when AppContext reports that help is
 * available.
 */
package alook.browser.settings

import alook.browser.R
import android.content.DialogInterface
import app.ui.util.AppContext
import org.jetbrains.anko.AlertBuilder

 internal class BuildSettingsAlert(val activity: BrowserSettingActivity)
    : Function1<AlertBuilder<out DialogInterface>, Unit> {

    override fun invoke(alert: AlertBuilder<out DialogInterface>) {

        alert.positiveButton(android.R.string.ok, IgnoreSettingsDialog)
        alert.negativeButton(R.string.go_setting, OpenSystemSettings(activity))
        if (AppContext.isHelpAvailable()) {
            alert.neutralPressed(R.string.help, OnHelpClicked(activity))
        }
    }
}
