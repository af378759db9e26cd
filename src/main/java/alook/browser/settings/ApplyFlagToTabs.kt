/*
 * Stores the Boolean clipboard-access setting, then calls applyClipboard(true) on every tab in
 * TabManager.
 */
package alook.browser.settings

import app.settings.AppSettings
import app.webview.TabManager

 internal object ApplyFlagToTabs : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        AppSettings.setDisableAccessClipboard(it as Boolean)
        val tabs = TabManager.instance.tabs
        for (tab in tabs) {
            tab.applyClipboard(true)
        }
    }
}
