/*
 * Confirming the swipe-up home hint flags the settings screen as opened from the hint, opens
 * settings, and records the hint flag.
 */
package alook.browser

import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface

class SwipeHintConfirmHandler(
    private val activity: BrowserActivity
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Open the settings from the swipe-up home hint
        BrowserSettingActivity.fromSwipeUpHomeHint = true
        activity.openSettings()
        AppUtils.setFlag("SwipeUpHomeHint")
    }
}
