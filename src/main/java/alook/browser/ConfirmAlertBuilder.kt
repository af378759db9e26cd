/*
 * Configures an alert with two buttons: OK runs FinishTourAction for the activity, and Cancel runs
 * ClearPendingDialogHandler.
 */
package alook.browser

import org.jetbrains.anko.AlertBuilder

class ConfirmAlertBuilder internal constructor(activity2: BrowserActivity) :
    Function1<AlertBuilder<*>, Unit> {
    /**
     * invoke
     */
    override fun invoke(alertBuilder: AlertBuilder<*>) {
        alertBuilder.positiveButton(
            android.R.string.ok,
            FinishTourAction(activity)
        )
        // ClearPendingDialogHandler is used without a constructor call, so no activity is passed
        // to it.
        alertBuilder.negativeButton(
            android.R.string.cancel,
            ClearPendingDialogHandler
        )
    }

    /**
     * activity
     */
    private val activity: BrowserActivity = activity2
}
