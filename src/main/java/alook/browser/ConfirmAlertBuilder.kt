package alook.browser

import app.action.AlertBuilder

class ConfirmAlertBuilder internal constructor(activity2: BrowserActivity) :
    Function1<AlertBuilder, Unit> {
    /**
     * invoke
     */
    override fun invoke(alertBuilder: AlertBuilder) {
        // OK finishes the tour through FinishTourAction; Cancel uses the shared
        // ClearPendingDialogHandler.
        alertBuilder.setPositiveButton(
            android.R.string.ok,
            FinishTourAction(activity)
        )
        alertBuilder.setNegativeButton(
            android.R.string.cancel,
            ClearPendingDialogHandler
        )
    }

    /**
     * activity
     */
    private val activity: BrowserActivity = activity2
}
