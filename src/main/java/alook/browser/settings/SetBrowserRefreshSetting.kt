/*
 * Switch handler for the home search button; stores the flag and has the current activity, if any,
 * toggle frame visibility.
 */
package alook.browser.settings

import app.settings.AppSettings
import app.ui.util.AppContext

class SetBrowserRefreshSetting : (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        AppSettings.showHomeSearchBtn = it as Boolean
        AppContext.currentActivity()?.toggleFrameVisibility()
    }

    companion object {
        val instance = SetBrowserRefreshSetting()
    }
}
