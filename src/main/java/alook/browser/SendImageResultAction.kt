/*
 * Completion callback for LoadImageAction's image download: it reads the whole file into memory,
 * giving null bytes when no file arrives, and passes them on with the stored index.
 */
package alook.browser

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

class SendImageResultAction(private val callback: (Int, ByteArray?, Bitmap) -> Unit, private val index: Int) : (File?) -> Unit {

    override fun invoke(file: File?) {
        sendImageResult(file)
    }

    private fun sendImageResult(file: File?) {
        val byteArray = file?.readBytes()
        // The bitmap is always decoded from the launcher corner icon resource, whatever the
        // downloaded bytes hold.
        callback(index, byteArray, BitmapFactory.decodeResource(AppUtils.appContext.resources, R.mipmap.ic_launcher_corner))
    }
}
