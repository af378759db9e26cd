/*
 * Dialog button callback that enables swipe-back, opens the settings screen and logs the
 * "showSwipeBackHint" event.
 */
package alook.browser

import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface
import app.ui.util.AppContext

class SwipeBackHintListener(
    private val activity: BrowserActivity
) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        BrowserSettingActivity.setSwipeBackEnabled(true)
        activity.openSettings()
        AppContext.logEvent("showSwipeBackHint")
    }
}
