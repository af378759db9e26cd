package alook.browser.settings

import android.content.DialogInterface
import app.items.MenuFragment
import me.d_2
import kotlin.jvm.internal.Lambda

/**
 * Confirms the homepage reset: OK resets wallpaper and layout, Cancel does nothing.
 */
class ResetAlert(
    private val activity: BrowserSettingActivity,
    private val fragment: MenuFragment,
) : Lambda<Unit>(1), (d_2<out DialogInterface>) -> Unit {
    override fun invoke(showAlert: d_2<out DialogInterface>) {
        showAlert.c(android.R.string.ok, ResetConfirmClickListener(activity, fragment))
        showAlert.a(android.R.string.cancel, ResetCancelListener)
    }
}
