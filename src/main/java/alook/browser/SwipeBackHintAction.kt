/*
 * Sets BrowserSettingActivity.J before calling openSettings, then records the showSwipeBackHint
 * flag through AppContext.setFlag.
 */
package alook.browser

import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface

class SwipeBackHintAction(val activity: BrowserActivity) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        BrowserSettingActivity.J = true
        activity.openSettings()
        AppContext.setFlag("showSwipeBackHint")
    }
}
