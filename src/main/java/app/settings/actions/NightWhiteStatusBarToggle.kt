/*
 * Saves the night status-bar choice as a Boolean, then makes the settings activity and, if it
 * exists, the main activity reapply their status bar colour.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.DarkTheme
import alook.browser.settings.BrowserSettingActivity

class NightWhiteStatusBarToggle(
    private val activity: BrowserSettingActivity,
    private val list: List<String>,
) : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        // True only when the chosen value equals list[1]; list needs at least two entries, or
        // indexing throws.
        val nightWhite = it == list[1]
        val systemDark = DarkTheme.isSystemDark
        AppUtils.putBoolean2("NightWhiteStatusBar", nightWhite)
        activity.applyStatusBarColor()
        AppUtils.mainActivity?.applyStatusBarColor()
    }
}
