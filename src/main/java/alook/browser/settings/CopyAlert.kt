package alook.browser.settings

import alook.browser.R
import android.content.DialogInterface
import me.d_2
import kotlin.jvm.internal.Lambda

/**
 * Confirms copying text: Copy puts it on the clipboard, Cancel does nothing.
 */
class CopyAlert(
    private val activity: BrowserSettingActivity,
    private val text: String,
) : Lambda<Unit>(1), (d_2<out DialogInterface>) -> Unit {
    override fun invoke(showAlert: d_2<out DialogInterface>) {
        showAlert.c(R.string.copy, CopyClickListener(activity, text))
        showAlert.a(android.R.string.cancel, CancelClickListener)
    }
}
