/*
 * Stores the toggled boolean as the dark-mode-for-web-pages flag, then resumes tabs and updates
 * the bottom cover color on the current activity, if there is one.
 */
package alook.browser.settings

import app.ui.util.AppContext
import app.ui.util.DarkModeManager
import app.webview.TabManager
import kotlin.jvm.internal.Lambda

object ConfigRefreshListener : Lambda<Unit>(1), (Any) -> Unit {
    override fun invoke(it: Any) {
        DarkModeManager.applyDarkToWebPage = it as Boolean
        TabManager.resumeTabs()
        AppContext.currentActivity()?.updateBottomCoverColor()
    }
}
