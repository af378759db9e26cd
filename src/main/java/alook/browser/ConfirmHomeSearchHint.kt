/*
 * Dialog confirm handler for the home search hint: it marks the hint as shown, opens the settings
 * screen and logs the homeSearchHint event.
 */
package alook.browser

import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface
import alook.browser.AppUtils.logEvent

class ConfirmHomeSearchHint(private val activity: BrowserActivity) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        confirmHomeSearchHint(dialog)
    }

    private fun confirmHomeSearchHint(dialog: DialogInterface) {
        BrowserSettingActivity.hintShown = true
        activity.openSettings()
        logEvent("homeSearchHint")
    }
}
