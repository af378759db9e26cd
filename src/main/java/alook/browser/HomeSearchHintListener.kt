/*
 * Dialog callback that marks home search for highlighting, opens settings, and then records the
 * homeSearchHint flag.
 */
package alook.browser

import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface

class HomeSearchHintListener(val activity: BrowserActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Set before openSettings so the flag is already in place when settings opens.
        BrowserSettingActivity.highlightHomeSearch = true
        activity.openSettings()
        AppUtils.setFlag("homeSearchHint")
    }
}
