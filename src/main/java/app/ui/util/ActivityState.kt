package app.ui.util

/** The main screen's answers to its find-in-page prompt, kept while the app runs: confirmed, or turned on. */
object ActivityState {
    private var confirmed = false
    private var enabled = false

    @JvmStatic fun setConfirmed(value: Boolean) {
        confirmed = value
    }

    @JvmStatic fun setEnabled(value: Boolean) {
        enabled = value
    }
}
