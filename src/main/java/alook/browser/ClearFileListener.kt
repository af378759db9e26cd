/*
 * Dialog callback that copies the stored path to the clipboard of the activity's currentActivity.
 */
package alook.browser

import android.content.DialogInterface

class ClearFileListener(
    private val activity: BrowserActivity,
    private val path: String
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        ViewUtils.copyToClipboard(this.activity.currentActivity, this.path)
    }
}
