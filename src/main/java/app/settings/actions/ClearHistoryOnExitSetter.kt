package app.settings.actions

import alook.browser.AppUtils

/**
 * Lambda to set clear history on exit preference
 */
object ClearHistoryOnExitSetter : (Boolean) -> Unit {
    /**
     * Stores the flag under "isClearHistoryOnExit" and updates nothing else.
     */
    override fun invoke(value: Boolean) {
        AppUtils.putBoolean2("isClearHistoryOnExit", value)
    }
}
