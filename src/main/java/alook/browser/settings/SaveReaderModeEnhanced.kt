/*
 * Stores the value, cast to Boolean, as the enhanced-reader-mode setting.
 */
package alook.browser.settings

import app.settings.AppSettings

 internal object SaveReaderModeEnhanced : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        AppSettings.setReaderModeEnhanced(it as Boolean)
    }
}
