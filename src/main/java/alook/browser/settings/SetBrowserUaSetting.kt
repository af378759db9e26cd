/*
 * Switch handler for showing top tabs with one tab; stores the flag and has the current activity,
 * if any, update top tabs.
 */
package alook.browser.settings

import app.settings.AppSettings
import app.ui.util.AppContext

class SetBrowserUaSetting : (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        AppSettings.showTopTabsEventOneTab = it as Boolean
        AppContext.currentActivity()?.updateTopTabs(false)
    }

    companion object {
        val instance = SetBrowserUaSetting()
    }
}
