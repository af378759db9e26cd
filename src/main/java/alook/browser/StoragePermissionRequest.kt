/*
 * Dialog callback that asks for WRITE_EXTERNAL_STORAGE, tagging the request with requestCode so
 * the permission result can be matched to it.
 */
package alook.browser

import android.Manifest
import android.content.DialogInterface

class StoragePermissionRequest(val activity: BaseBrowserActivity, val requestCode: Int) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        activity.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
    }
}
