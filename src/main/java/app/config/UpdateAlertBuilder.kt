package app.config

import alook.browser.BaseActivity
import alook.browser.R
import android.app.Activity
import app.action.AlertBuilder

/**
 * Only the Activity is kept, so the listeners below receive a plain Activity even though a
 * BaseActivity is required.
 */
class UpdateAlertBuilder(val showCancel: Boolean, val storeUrl: String, activity: BaseActivity,
    val remindInterval: Float
) : (AlertBuilder) -> Unit {
    val activity: Activity = activity

    override fun invoke(builder: AlertBuilder) {
        builder.setPositiveButton(R.string.update, UrlOrRateClickListener(activity, storeUrl))
        if (showCancel) {
            builder.setNegativeButton(
                android.R.string.cancel,
                NoOpDialogListener2
            )
        } else {
            builder.setNegativeButton(
                R.string.don_t_remind,
                SaveCacheVersionListener(remindInterval)
            )
        }
        // The store button appears only when storeUrl is non-empty; otherwise the dialog has just
        // two buttons.
        if (storeUrl.isNotEmpty()) {
            builder.setNeutralButton(R.string.app_store, RateAppListener(activity))
        }
    }
}
