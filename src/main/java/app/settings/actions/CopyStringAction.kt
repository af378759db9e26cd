/*
 * Dialog callback that passes the url fixed at construction, with the activity, to
 * ViewUtils.copyToClipboard; the dialog argument is unused.
 */
package app.settings.actions

import alook.browser.ViewUtils
import alook.browser.settings.BrowserSettingActivity
import android.content.DialogInterface

class CopyStringAction(
    val activity: BrowserSettingActivity,
    val url: String
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        ViewUtils.copyToClipboard(activity, url)
    }
}
