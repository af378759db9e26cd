/*
 * Stores the disableWebTheme flag from a Boolean and has the current browser, if any, reapply
 * settings.
 */
package alook.browser.settings

import app.settings.AppSettings
import app.ui.util.AppContext

object ReaderModeToggle : (Any) -> Unit {
    override fun invoke(it: Any) {
        AppSettings.disableWebTheme = it as Boolean
        AppContext.currentBrowserActivity()?.applySettings(true)
    }
}
