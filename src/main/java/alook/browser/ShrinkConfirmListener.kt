/*
 * Dialog button callback that turns shrink on in the browser settings, opens the settings screen
 * and logs "shrinkHint".
 */
package alook.browser

import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface
import app.ui.util.AppContext

class ShrinkConfirmListener(
    private val activity: BrowserActivity
) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        BrowserSettingActivity.setShrinkEnabled(true)
        activity.openSettings()
        AppContext.logEvent("shrinkHint")
    }
}
