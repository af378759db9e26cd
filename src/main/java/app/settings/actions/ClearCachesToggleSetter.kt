package app.settings.actions

import alook.browser.AppUtils

/**
 * Lambda to set clear caches preference
 */
object ClearCachesToggleSetter : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Writes only the "clearCaches" key.
        AppUtils.putBoolean2("clearCaches", value)
    }
}
