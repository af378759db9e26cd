/*
 * Adds the dialog's buttons: OK runs OnDownloadConfirmed with the captured activity and menu, and
 * cancel runs IgnoreDialog, which does nothing.
 */
package alook.browser.settings

import android.content.DialogInterface
import app.items.MenuFragment
import org.jetbrains.anko.AlertBuilder

 internal class BuildDownloaderAlert(val activity: BrowserSettingActivity, val menu: MenuFragment)
    : Function1<AlertBuilder<out DialogInterface>, Unit> {

    override fun invoke(alert: AlertBuilder<out DialogInterface>) {

        alert.positiveButton(android.R.string.ok, OnDownloadConfirmed(activity, menu))
        alert.negativeButton(android.R.string.cancel, IgnoreDialog)
    }
}
