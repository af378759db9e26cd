package app.settings.actions

import alook.browser.AppUtils
import alook.browser.DarkTheme
import tabs.TabManager

/** Stores "apply dark mode to web pages"; the open pages take it at once. */
object DarkWebPageListener : (Any) -> Unit {
    override fun invoke(it: Any) {
        DarkTheme.applyDarkToWebPage = it as Boolean
        AppUtils.putBoolean2("applyDarkToWebPage", DarkTheme.applyDarkToWebPage)
        TabManager.updateTheme()
    }
}
