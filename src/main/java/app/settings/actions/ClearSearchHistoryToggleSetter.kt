package app.settings.actions

import alook.browser.AppUtils

/**
 * Lambda to set clear search history preference
 */
object ClearSearchHistoryToggleSetter : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Writes only "clearSearchHistory", a key separate from the browsing history flags.
        AppUtils.putBoolean2("clearSearchHistory", value)
    }
}
