/*
 * Configures an alert with three buttons. OK uses NoOpDialogHandler, "view" runs RetryLoadOnClick
 * to open the menu popup, and "don't remind" runs DontRemindFullScreenHintClick to set the
 * fullScreenHint flag.
 */
package alook.browser

import org.jetbrains.anko.AlertBuilder

class ShowDontRemindAlert internal constructor(activity2: BrowserActivity) :
    Function1<AlertBuilder<*>, Unit> {
    /**
     * invoke
     */
    override fun invoke(alertBuilder: AlertBuilder<*>) {
        alertBuilder.positiveButton(
            android.R.string.ok,
            NoOpDialogHandler
        )
        alertBuilder.negativeButton(
            R.string.view,
            RetryLoadOnClick(activity)
        )
        alertBuilder.neutralPressed(
            R.string.don_t_remind,
            DontRemindFullScreenHintClick
        )
    }

    /**
     * activity
     */
    private val activity: BrowserActivity = activity2
}
