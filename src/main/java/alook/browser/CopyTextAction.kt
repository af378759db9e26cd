/*
 * Dialog button callback that ignores the dialog and copies the captured text to the clipboard
 * through ViewUtils.
 */
package alook.browser

import android.content.DialogInterface

class CopyTextAction(val activity: BrowserActivity, val text: String) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        ViewUtils.copyToClipboard(activity, text)
    }
}
