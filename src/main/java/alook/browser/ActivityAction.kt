/*
 * Wraps an Activity as a no-argument function whose call passes it to
 * ViewUtils.dismissCurrentProgress.
 */
package alook.browser

import android.app.Activity

class ActivityAction : () -> Unit {
    @JvmField
    val activity: Activity

    constructor(activity: Activity) {
        this.activity = activity
    }

    override fun invoke() {
        ViewUtils.dismissCurrentProgress(
            activity
        )
    }
}
