package alook.browser

import action.AlertScope
import kotlin.jvm.internal.Lambda

class OverlayPermissionAlertAction(private val activity: BaseBrowserActivity,
                                   private val requestCode: Int) : Lambda<Unit>(1), (AlertScope) -> Unit {

    override fun invoke(p1: AlertScope) {
        // The request code is passed through so the settings result can be matched; cancel does
        // nothing extra.
        p1.setPositiveButton(R.string.go_setting, OverlayPermissionClickListener(activity, requestCode))
        p1.setNegativeButton(android.R.string.cancel, NoOpDialogListener)
    }

}
