package app.settings.actions

import alook.browser.AppUtils
import alook.browser.DarkTheme
import alook.browser.settings.BrowserSettingActivity

/**
 * Handles display mode changes and finishes the settings activity
 * if the dark state changed.
 *
 * @param modes list of display modes
 * @param labels labels matching [modes] by position
 * @param activity reference to the host settings activity
 */
class DisplayModeChangeHandler(
    val modes: List<DisplayMode>,
    val labels: List<String>,
    val activity: BrowserSettingActivity
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        // arg must equal one of labels. Otherwise indexOf returns -1 and indexing modes throws.
        // modes and labels must line up by position.
        val displayMode = modes[labels.indexOf(arg)]
        AppUtils.getDefaultPrefs().edit().putInt("displayMode", displayMode.value).apply()
        val wasSystemDark = DarkTheme.isSystemDark
        AppUtils.getMainActivity()?.applyThemeSettings(true, true)
        // isSystemDark is read before and after applying the theme. The settings activity finishes
        // only when the dark state actually flipped.
        if (wasSystemDark != DarkTheme.isSystemDark) {
            activity.finish()
        }
    }
}
