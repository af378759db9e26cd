/*
 * Finishes a subscription removal run by LoadPasswordTask once its result is known. It always
 * dismisses the progress dialog and reloads the settings list, and it reports failures along the
 * way.
 */
package app.settings.actions

import org.jetbrains.anko.AlertBuilder
import alook.browser.R
import alook.browser.ViewUtils
import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface
import logging.Logger2
import app.ui.AlertDialogBuilder

class DeleteResultCallback(
    private val activity: BrowserSettingActivity,
    private val result: Boolean?
) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(it: AlertBuilder<DialogInterface>) {
        ViewUtils.dismissCurrentProgress(activity)
        // A null result means removeSubscription threw an IOException, so only a generic failure
        // message is shown.
        if (result == null) {
            ViewUtils.showErrorResId(activity, R.string.failed)
        } else if (result == false) {
            val builder: AlertDialogBuilder = AlertDialogBuilder(activity)
            builder.delegate.setMessage(R.string.abp_deleted_refresh_failed)
            builder.setPositiveButton(android.R.string.ok, IgnoreDialogListener)
            // A failure to show the dialog is logged, so the list reload below still runs.
            try {
                builder.show()
            } catch (e: Exception) {
                Logger2.log(e)
            }
        }
        activity.reloadList()
    }
}
