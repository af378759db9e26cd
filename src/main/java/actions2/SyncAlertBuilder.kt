package actions2

import alook.browser.R
import app.action.c_2

// Adds an OK button and a retry button that restarts the sync
object SyncAlertBuilder : (c_2) -> Unit {
    /**
     * The retry listener reads the activity reference when clicked, not when the alert is built.
     */
    override fun invoke(alert: c_2) {
        alert.b(android.R.string.ok, NoOpDialogClick)
        alert.a(R.string.retry, RetrySyncDialogClick)
    }
}
