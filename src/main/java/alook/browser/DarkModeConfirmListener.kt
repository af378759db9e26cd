/*
 * Dialog button callback that turns dark mode on, then opens the settings screen and logs the
 * "DarkModeHint" event.
 */
package alook.browser

import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface
import app.ui.util.AppContext

class DarkModeConfirmListener(
    private val activity: BrowserActivity
) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        BrowserSettingActivity.setDarkModeEnabled(true)
        activity.openSettings()
        AppContext.logEvent("DarkModeHint")
    }
}
