/*
 * Dialog callback that marks shrink for highlighting, opens settings, and then records the
 * shrinkHint flag.
 */
package alook.browser

import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface

class ShrinkHintListener(val activity: BrowserActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Set before openSettings so the flag is already in place when settings opens.
        BrowserSettingActivity.highlightShrink = true
        activity.openSettings()
        AppUtils.setFlag("shrinkHint")
    }
}
