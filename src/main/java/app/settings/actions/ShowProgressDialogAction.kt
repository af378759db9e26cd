/*
 * Dialog-button handler that starts removing a subscription. It shows a progress dialog the user
 * cannot cancel, then runs LoadPasswordTask through AsyncExecutor. That task hands its result to
 * DeleteResultCallback, which dismisses the progress and reloads the list.
 */
package app.settings.actions

import org.jetbrains.anko.AlertBuilder
import app.action.AsyncExecutor
import alook.browser.R
import alook.browser.ViewUtils
import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface

class ShowProgressDialogAction(
    private val activity: BrowserSettingActivity,
    builder: AlertBuilder<out DialogInterface>,
    private val hostname: String
) : Function1<DialogInterface, Unit> {
    /**
     * The builder arrives with an out-projected type, and AsyncExecutor.execute needs
     * AlertBuilder<DialogInterface>, so it is cast once here.
     */
    @Suppress("UNCHECKED_CAST")
    private val dialog: AlertBuilder<DialogInterface> = builder as AlertBuilder<DialogInterface>

    override fun invoke(it: DialogInterface) {
        val progressDialog = ViewUtils.showProgressWithStyle(activity, 1, R.string.updating___)
        // A non-cancellable dialog keeps the user from leaving mid-removal. DeleteResultCallback
        // is what dismisses it.
        progressDialog.setCancellable(false)
        AsyncExecutor.execute(dialog, LoadPasswordTask(activity, hostname))
    }
}
