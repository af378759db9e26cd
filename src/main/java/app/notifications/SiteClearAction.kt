/*
 * Ignores the selected index and opens the app's system settings screen.
 */
package app.notifications

import alook.browser.openAppSettings
import app.settings.SettingsActivity

class SiteClearAction(val settings: SettingsActivity) : (Int) -> Unit {
    override fun invoke(it: Int) {
        openAppSettings(settings)
    }
}
