/*
 * Dialog click handler that ignores its dialog argument and hands a ReloadActivityAction, which
 * opens the floating video, to AppUtils.postToMain.
 */
package alook.browser

import android.content.DialogInterface
import alook.browser.AppUtils.postToMain as runOnUi

class ConfirmVideoOpenClick(private val activity: BrowserActivity) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        confirmVideoOpen(dialog)
    }

    private fun confirmVideoOpen(dialog: DialogInterface) {
        runOnUi(ReloadActivityAction(activity))
    }
}
