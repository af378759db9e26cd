/*
 * Stores the value, cast to Boolean, as the disable-reader-mode setting.
 */
package alook.browser.settings

import app.settings.AppSettings

 internal object SaveDisableReaderMode : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        AppSettings.setDisableReaderMode(it as Boolean)
    }
}
