/*
 * On a dialog press, starts a QR scan from the activity, with CameraPermissionDeniedTask and
 * QrScanCallback as the scan's handlers.
 */
package alook.browser

import android.content.DialogInterface
import cn.bertsir.zbar.QrManager

class QrScanLauncher(
    private val activity: BrowserActivity
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        QrManager.getInstance().startScan(activity, CameraPermissionDeniedTask(activity), QrScanCallback(activity))
    }
}
