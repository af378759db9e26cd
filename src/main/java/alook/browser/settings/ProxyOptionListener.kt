/*
 * Saves the display mode found at the chosen label's index and refreshes the current activity's
 * UI. If the system dark state differs before and after the refresh, it closes the settings
 * screen.
 */
package alook.browser.settings

import app.settings.DisplayMode
import app.settings.DisplayModePrefs
import app.ui.util.AppContext
import app.ui.util.DarkModeManager
import kotlin.jvm.internal.Lambda

class ProxyOptionListener(
    private val displayModes: List<DisplayMode>,
    private val names: List<String>,
    private val settingsActivity: BrowserSettingActivity,
) : Lambda<Unit>(1), (Any) -> Unit {
    override fun invoke(it: Any) {
        DisplayModePrefs.setDisplayMode(displayModes[names.indexOf(it)])
        // This is read after setDisplayMode and compared after refreshUi, so the screen closes
        // only when the dark state changes during the refresh.
        val wasDark = DarkModeManager.isSystemDark()
        AppContext.currentActivity()?.refreshUi(true)
        // Restart the settings screen when the dark state changed
        if (wasDark != DarkModeManager.isSystemDark()) settingsActivity.finish()
    }
}
