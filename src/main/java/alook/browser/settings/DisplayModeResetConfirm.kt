/*
 * Records two events, turns off the dark web page, pure black and green modes, and sets
 * disableWebTheme.
 */
package alook.browser.settings

import android.content.DialogInterface
import app.settings.AppSettings
import app.ui.util.AppContext
import app.ui.util.DarkModeManager

class DisplayModeResetConfirm(private val activity: BrowserSettingActivity) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        AppContext.trackEvent("displayMode")
        DarkModeManager.isDarkWebPageEnabled = false
        DarkModeManager.isPureBlackEnabled = false
        DarkModeManager.isGreenMode = false
        AppSettings.disableWebTheme = true
        AppContext.trackEvent("NightWhiteStatusBar")
        // The settings screen finishes first, then the current browser reapplies settings; with no
        // current browser that step is skipped.
        activity.finish()
        AppContext.currentBrowserActivity()?.applySettings(true)
    }

}
