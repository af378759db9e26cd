/*
 * Dialog action that resets display settings: it removes the "displayMode" and
 * "NightWhiteStatusBar" prefs, turns off web-page dark, pure black and green mode, turns on
 * disable-web-theme, then finishes the settings activity and reapplies the main activity.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.DarkTheme
import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface

class ResetDisplayModeAction(
    private val activity: BrowserSettingActivity,
) : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        AppUtils.remove2("displayMode")
        // Each flag is set in memory first and then saved from that same field, so memory and
        // prefs agree.
        DarkTheme.applyDarkToWebPage = false
        AppUtils.putBoolean2("applyDarkToWebPage", DarkTheme.applyDarkToWebPage)
        DarkTheme.darkPureBlack = false
        AppUtils.putBoolean2("darkPureBlack", DarkTheme.darkPureBlack)
        DarkTheme.isGreenMode = false
        AppUtils.putBoolean2("isGreenMode", DarkTheme.isGreenMode)
        BrowserPrefs.disableWebTheme = true
        AppUtils.putBoolean2("isDisableWebTheme", BrowserPrefs.disableWebTheme)
        AppUtils.remove2("NightWhiteStatusBar")
        activity.finish()
        AppUtils.mainActivity?.apply(true, true)
    }
}
