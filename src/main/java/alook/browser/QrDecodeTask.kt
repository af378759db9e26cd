package alook.browser

import java.io.File
import org.jetbrains.anko.AnkoAsyncContext

class QrDecodeTask(private val file: File, private val activity: BrowserActivity) {
    fun decode(context: AnkoAsyncContext<BrowserActivity>) {
        // Falls back from zbar QR to ZXing QR to barcode decoding when a result is null or empty
        val result = cn.bertsir.zbar.utils.QRUtils.getInstance().decodeQRcode(file.absolutePath)?.takeIf { it.isNotEmpty() } ?: cn.bertsir.zbar.utils.QRUtils.getInstance().decodeQRcodeByZxing(file.absolutePath)?.takeIf { it.isNotEmpty() } ?: cn.bertsir.zbar.utils.QRUtils.getInstance().decodeBarcode(file.absolutePath)
        // The result is posted to the UI thread before the HUD is dismissed.
        activity.runOnUiThread { postQrResult(activity, file, result) }
    }
    companion object {
        fun postQrResult(activity: BrowserActivity, file: File, result: String?) {
            util.ViewUtil.dismissHud(activity)
            // result may be null when all three decoders fail.
            activity.saveFileWithName(file, result)
        }
    }
}
