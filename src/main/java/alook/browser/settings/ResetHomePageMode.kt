/*
 * Dialog callback that jumps to another settings page: it stores the page number in a static
 * field, then opens the pending page.
 */
package alook.browser.settings

import android.content.DialogInterface

/** Custom-homepage hint "OK": opens settings page 5. */
class ResetHomePageMode(val activity: BrowserSettingActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        BrowserSettingActivity.pendingPage = 5
        BrowserSettingActivity.openPendingPage(activity)
    }
}
