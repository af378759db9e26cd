/*
 * Decodes a code image file inside an Anko async block and passes the result to FileSaveTask on
 * the UI thread. It tries three QRUtils decoders in order and falls back whenever the previous one
 * gave null or an empty string.
 */
package alook.browser

import cn.bertsir.zbar.utils.QRUtils
import java.io.File
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AnkoAsyncContext

internal class QrCodeDecodeTask(
    private val activity: BrowserActivity,
    private val file: File
) : Function1<AnkoAsyncContext<*>, Unit> {
    override fun invoke(it: AnkoAsyncContext<*>) {
        val s = Ref.ObjectRef<String?>()
        val decoded = QRUtils.getInstance().decodeQRcode(file.absolutePath)
        s.element = decoded
        // An empty result counts as a failure, just like null.
        if (decoded == null || decoded.length == 0) {
            s.element = QRUtils.getInstance().decodeQRcodeByZxing(file.absolutePath)
        }
        val neededBarcode = s.element
        if (neededBarcode == null || neededBarcode.length == 0) {
            s.element = QRUtils.getInstance().decodeBarcode(file.absolutePath)
        }
        // The Ref itself is handed over with 0, so FileSaveTask gets whatever the last decoder
        // left there, possibly null.
        activity.runOnUiThread(FileSaveTask(activity, file, s, 0))
    }
}
