/*
 * Opens the system screen where the draw-over-other-apps permission is granted for this package,
 * and the result returns to the activity under the captured request code.
 */
package alook.browser

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import kotlin.jvm.internal.Lambda

class OverlayPermissionClickListener(private val activity: BaseBrowserActivity,
                                     private val requestCode: Int) : Lambda<Unit>(1), (DialogInterface) -> Unit {

    override fun invoke(p1: DialogInterface) {
        try {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            val data = Uri.parse("package:" + activity.packageName)
            intent.data = data
            // Checking for a matching activity first means that devices without this settings
            // screen get the error with no message.
            if (activity.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                activity.startActivityForResult(intent, requestCode)
            } else {
                BaseBrowserActivity.showFloatingPermissionError(activity, null)
            }
        } catch (e: Exception) {
            val message = e.localizedMessage
            val errorMessage = message
            BaseBrowserActivity.showFloatingPermissionError(activity, errorMessage)
        }
    }

}
