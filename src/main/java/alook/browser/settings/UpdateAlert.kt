package alook.browser.settings

import alook.browser.R
import android.content.DialogInterface
import me.d_2
import kotlin.jvm.internal.Lambda

/**
 * Offers Update, which starts the rule update, and Later, which does nothing.
 */
class UpdateAlert(private val activity: BrowserSettingActivity) : Lambda<Unit>(1), (d_2<out DialogInterface>) -> Unit {
    override fun invoke(showAlert: d_2<out DialogInterface>) {
        showAlert.c(R.string.update, UpdateClickListener(activity))
        showAlert.a(R.string.later, DismissClickListener)
    }
}
