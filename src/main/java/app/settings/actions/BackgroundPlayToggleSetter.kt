package app.settings.actions

import alook.browser.AppUtils

/**
 * Lambda to set background play preference
 */
object BackgroundPlayToggleSetter : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Writes only the "isBackgroundPlay" key.
        AppUtils.putBoolean2("isBackgroundPlay", value)
    }
}
