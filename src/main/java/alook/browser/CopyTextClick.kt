/*
 * Dialog click handler that copies the text given at construction to the clipboard through
 * ViewUtils.copyToClipboard, with the activity as context.
 */
package alook.browser

import android.content.DialogInterface
import alook.browser.ViewUtils.copyToClipboard

class CopyTextClick(private val activity: BrowserActivity, private val text: String) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        copyText(dialog)
    }

    private fun copyText(dialog: DialogInterface) {
        copyToClipboard(activity, text)
    }
}
