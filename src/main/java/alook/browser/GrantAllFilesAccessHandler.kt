/*
 * Opens the system screen for granting all-files access. The screen is launched through the
 * activity's resultLauncher, so its outcome comes back to that activity. The per-app screen is
 * tried first, and the general list is used when the per-app screen cannot be found.
 */
package alook.browser

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
import android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION

class GrantAllFilesAccessHandler(val activity: WebPageImageActivity) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        try {
            // The per-app action takes a package URI; Uri.fromParts with a null fragment yields
            // package:<packageName> for this app.
            val intent = Intent(ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.fromParts("package", activity.packageName, null))
            activity.resultLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            // no per-app settings screen, fall back to the general list
            activity.resultLauncher.launch(Intent(ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
        }
    }
}
