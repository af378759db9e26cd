/*
 * Configures the update dialog: the positive button goes to the store URL or rating flow, and the
 * negative button either just cancels or, when showCancel is false, saves a don't-remind choice
 * with remindInterval.
 */
package app.config

import alook.browser.BaseActivity
import alook.browser.R
import android.app.Activity
import org.jetbrains.anko.AlertBuilder

class UpdateAlertBuilder(val showCancel: Boolean, val storeUrl: String, activity: BaseActivity,
    val remindInterval: Float
) : (AlertBuilder<*>) -> Unit {
    val activity: Activity = activity

    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton(R.string.update, UrlOrRateClickListener(activity, storeUrl))
        if (showCancel) {
            builder.negativeButton(
                android.R.string.cancel,
                NoOpDialogListener2
            )
        } else {
            builder.negativeButton(
                R.string.don_t_remind,
                SaveCacheVersionListener(remindInterval)
            )
        }
        // The app-store button appears only when storeUrl is non-empty.
        if (storeUrl.isNotEmpty()) {
            builder.neutralPressed(R.string.app_store, RateAppListener(activity))
        }
    }
}
