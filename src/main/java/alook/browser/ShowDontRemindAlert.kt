package alook.browser

import app.action.AlertBuilder

class ShowDontRemindAlert internal constructor(activity2: BrowserActivity) :
    Function1<AlertBuilder, Unit> {
    /**
     * invoke
     */
    override fun invoke(alertBuilder: AlertBuilder) {
        // OK uses NoOpDialogHandler; View reopens the more menu; the neutral button sets the
        // fullScreenHint flag.
        alertBuilder.setPositiveButton(
            android.R.string.ok,
            NoOpDialogHandler
        )
        alertBuilder.setNegativeButton(
            R.string.view,
            RetryLoadOnClick(activity)
        )
        alertBuilder.setNeutralButton(
            R.string.don_t_remind,
            DontRemindFullScreenHintClick
        )
    }

    /**
     * activity
     */
    private val activity: BrowserActivity = activity2
}
