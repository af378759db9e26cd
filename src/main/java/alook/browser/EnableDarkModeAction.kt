/*
 * Sets BrowserSettingActivity.F before calling openSettings, so the value is in place during that
 * call, then records the DarkModeHint flag.
 */
package alook.browser

import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface

class EnableDarkModeAction(val activity: BrowserActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        BrowserSettingActivity.F = true
        activity.openSettings()
        AppContext.setFlag("DarkModeHint")
    }
}
