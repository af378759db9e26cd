/*
 * Casts the value to Boolean, sets BrowserPrefs.isReaderModeEnhanced, then passes it to
 * AppUtils.putBoolean under the same key name.
 */
package app.settings.actions

import alook.browser.AppUtils

object ReaderModeEnhancedToggle : Function1<Any, Unit> {
    override fun invoke(value: Any) {
        val enabled = value as Boolean
        BrowserPrefs.isReaderModeEnhanced = enabled
        AppUtils.putBoolean("isReaderModeEnhanced", enabled)
    }
}
