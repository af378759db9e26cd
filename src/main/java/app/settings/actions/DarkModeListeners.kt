package app.settings.actions

import alook.browser.AppUtils
import alook.browser.DarkTheme
import alook.browser.settings.BrowserSettingActivity
import tabs.TabManager

/** Stores "apply dark mode to web pages"; the open pages take it at once. */
object DarkWebPageListener : (Any) -> Unit {
    override fun invoke(it: Any) {
        DarkTheme.applyDarkToWebPage = it as Boolean
        AppUtils.putBoolean2("applyDarkToWebPage", DarkTheme.applyDarkToWebPage)
        TabManager.updateTheme()
    }
}

/**
 * Stores the dark background: pure black for the first option, dark grey otherwise. While dark
 * mode shows, the settings close and the main screen redraws in the new colour.
 */
class DarkPureBlackListener(private val activity: BrowserSettingActivity, private val options: List<String>) : (Any) -> Unit {
    override fun invoke(it: Any) {
        DarkTheme.darkPureBlack = it == options[0]
        AppUtils.putBoolean2("darkPureBlack", DarkTheme.darkPureBlack)
        if (DarkTheme.isDarkOnly) {
            activity.finish()
            AppUtils.mainActivity?.applyThemeSettings(true, true)
        }
    }
}
