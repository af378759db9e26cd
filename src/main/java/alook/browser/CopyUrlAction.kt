/*
 * Dialog click handler that copies the captured URL to the clipboard through ViewUtils.
 */
package alook.browser

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

class CopyUrlAction(private val activity: BrowserActivity,
                    private val url: String) : Lambda<Unit>(1), (DialogInterface) -> Unit {

    override fun invoke(p1: DialogInterface) {
        ViewUtils.copyToClipboard(activity, url)
    }

}
