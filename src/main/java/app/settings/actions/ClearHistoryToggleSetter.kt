package app.settings.actions

import alook.browser.AppUtils

/**
 * Lambda to set clear history preference
 */
object ClearHistoryToggleSetter : (Boolean) -> Unit {
    /**
     * Writes only "clearHistory", a key separate from the on-exit flag.
     */
    override fun invoke(value: Boolean) {
        AppUtils.putBoolean2("clearHistory", value)
    }
}
