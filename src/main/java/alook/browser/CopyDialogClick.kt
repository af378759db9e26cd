/*
 * Copies the stored URL to the clipboard through ViewUtils when the dialog button is pressed.
 */
package alook.browser

import alook.browser.ViewUtils as ViewUtil

class CopyDialogClick(private val activity: BrowserActivity, private val url: String) {
    fun onClick(dialogInterface: android.content.DialogInterface) { ViewUtil.copyToClipboard(activity, url) }
}
