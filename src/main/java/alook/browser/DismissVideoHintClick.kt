/*
 * Negative-button handler of the video hint dialog built by ShowVideoDialog: it logs
 * showLongPressOpenVideo, then posts a ReloadPageAction, which opens the floating video.
 */
package alook.browser

import android.content.DialogInterface
import alook.browser.AppUtils.logEvent
import alook.browser.AppUtils.postToMain as runOnUi

class DismissVideoHintClick(private val activity: BrowserActivity) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        dismissVideoHint(dialog)
    }

    private fun dismissVideoHint(dialog: DialogInterface) {
        logEvent("showLongPressOpenVideo")
        runOnUi(ReloadPageAction(activity))
    }
}
