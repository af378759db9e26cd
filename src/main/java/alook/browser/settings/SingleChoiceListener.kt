/*
 * Sets the pure black flag when the choice equals the first value. If dark mode only follows the
 * system, it closes the settings screen and refreshes the current activity's UI.
 */
package alook.browser.settings

import app.ui.util.AppContext
import app.ui.util.DarkModeManager
import kotlin.jvm.internal.Lambda

class SingleChoiceListener(
    private val values: List<String>,
    private val settingsActivity: BrowserSettingActivity,
) : Lambda<Unit>(1), (Any) -> Unit {
    override fun invoke(it: Any) {
        DarkModeManager.isPureBlack = it == values[0]
        if (DarkModeManager.isFollowingSystemDarkOnly) {
            settingsActivity.finish()
            AppContext.currentActivity()?.refreshUi(true)
        }
    }
}
