package actions2

import alook.browser.R
import org.jetbrains.anko.AlertBuilder

// Adds an OK button and a retry button that restarts the sync
object SyncAlertBuilder : (AlertBuilder<*>) -> Unit {
    /**
     * The retry listener reads the activity reference when clicked, not when the alert is built.
     */
    override fun invoke(alert: AlertBuilder<*>) {
        alert.positiveButton(android.R.string.ok, NoOpDialogClick)
        alert.negativeButton(R.string.retry, RetrySyncDialogClick)
    }
}
