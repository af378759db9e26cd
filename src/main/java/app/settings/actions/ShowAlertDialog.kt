/*
 * Sets up the alert: OK runs ShowProgressDialogAction with the activity, this builder and the
 * message, while Cancel does nothing.
 */
package app.settings.actions

import alook.browser.settings.BrowserSettingActivity
import org.jetbrains.anko.AlertBuilder

internal class ShowAlertDialog(
    private val activity: BrowserSettingActivity,
    private val message: String
) : Function1<AlertBuilder<*>, Unit> {

    override fun invoke(builder: AlertBuilder<*>) {
        val positiveAction = ShowProgressDialogAction(activity, builder, message)

        builder.positiveButton(android.R.string.ok, positiveAction)
        builder.negativeButton(android.R.string.cancel, NoOpDialogListener)
    }
}
