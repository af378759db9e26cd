/*
 * Dialog button action that copies its url to the clipboard through the activity returned by
 * getActivity().
 */
package alook.browser

import android.content.DialogInterface
import alook.browser.ViewUtils.copyToClipboard

class CopyUrlHandler(
    private val mHandler: BrowserActivity,
    private val url: String
) : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        copyToClipboard(mHandler.getActivity(), url)
    }
}
