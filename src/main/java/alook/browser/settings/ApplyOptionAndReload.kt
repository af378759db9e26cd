/*
 * Stores the Boolean reader-mode touch-scroll setting, then has every open tab refresh its
 * touch-to-scroll behaviour through updateTouchToScroll.
 */
package alook.browser.settings

import app.settings.AppSettings
import app.webview.TabManager

 internal object ApplyOptionAndReload : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        AppSettings.setReaderModeTouchScroll(it as Boolean)
        val tabs = TabManager.instance.tabs
        for (tab in tabs) {
            tab.updateTouchToScroll()
        }
    }
}
