/*
 * Stores the toggled boolean as the dark mode green flag, then calls TabManager.resumeTabs.
 */
package alook.browser.settings

import app.ui.util.DarkModeManager
import app.webview.TabManager
import kotlin.jvm.internal.Lambda

object NotificationToggleListener : Lambda<Unit>(1), (Any) -> Unit {
    override fun invoke(it: Any) {
        DarkModeManager.isGreenMode = it as Boolean
        TabManager.resumeTabs()
    }
}
