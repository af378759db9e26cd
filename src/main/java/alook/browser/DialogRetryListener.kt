/*
 * Dialog callback that passes the captured position to the activity's onPermissionDenied when the
 * button is pressed.
 */
package alook.browser

import android.content.DialogInterface

class DialogRetryListener(val activity: BaseBrowserActivity, val position: Int) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        activity.onPermissionDenied(position)
    }
}
