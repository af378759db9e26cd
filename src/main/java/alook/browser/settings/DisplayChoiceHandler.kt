/*
 * Sets the night white status bar flag from the chosen label, then refreshes the settings UI and
 * the current browser's UI.
 */
package alook.browser.settings

import app.ui.util.AppContext
import app.ui.util.DarkModeManager

class DisplayChoiceHandler(private val choices: List<String>, private val activity: BrowserSettingActivity) : (Any) -> Unit {
    override fun invoke(it: Any) {
        // True only when the label equals the second choice, so choices needs at least two
        // entries.
        DarkModeManager.isNightWhiteStatusBar = it == choices[1]
        activity.refreshUi()
        AppContext.currentBrowserActivity()?.refreshUi()
    }
}
