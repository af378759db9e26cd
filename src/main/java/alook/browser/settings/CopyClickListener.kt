/*
 * Click handler that copies the captured text to the clipboard through the activity, whichever
 * dialog fired it.
 */
package alook.browser.settings

import android.content.DialogInterface
import util.copyToClipboard
import kotlin.jvm.internal.Lambda

class CopyClickListener(
    private val activity: BrowserSettingActivity,
    private val text: String,
) : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        copyToClipboard(activity, text)
    }
}
