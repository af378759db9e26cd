/*
 * Switch handler that stores the touch-page-to-scroll flag, then has each tab in TabManager
 * refresh its touch-to-scroll handling; expects a Boolean.
 */
package alook.browser.settings

import app.settings.AppSettings
import app.webview.TabManager

class SetBooleanSettingFromNotify : (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        AppSettings.scrollPageByTouchPage = it as Boolean
        //Activate changes immediately
        for (tab in TabManager.tabs) {
            tab.updateTouchToScroll()
        }
    }

    companion object {
        val instance = SetBooleanSettingFromNotify()
    }
}
