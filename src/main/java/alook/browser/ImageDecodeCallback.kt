/*
 * Passes the stored index, the file's bytes (or null when there is no file) and
 * AppUtils.loadIconBitmap() on to the callback.
 */
package alook.browser

import android.graphics.Bitmap
import java.io.File

class ImageDecodeCallback(
    private val callback: (Int, ByteArray?, Bitmap?) -> Unit,
    private val index: Int
) : (File?) -> Unit {

    override fun invoke(p1: File?) {
        callback(
            index,
            p1?.readBytes(),
            AppUtils.loadIconBitmap()
        )
    }
}
