package alook.browser

import android.graphics.Bitmap
import app.collections.a0_2
import util.defaultBitmap
import util.findItemByUrl

class LoadImageAction(private val url: String, private val activity: BrowserActivity, private val callback: (Int, ByteArray?, Bitmap) -> Unit) : (Int) -> Unit {

    override fun invoke(index: Int) {
        loadImage(index)
    }

    private fun loadImage(index: Int) {
        val site = url.findItemByUrl()
        val imageUrl = site?.imageUrl
        // No image URL, or a match of startsWith against "color": report null bytes and the default
        // bitmap.
        if (imageUrl.isNullOrEmpty() || imageUrl.startsWith("color")) {
            callback(index, null, defaultBitmap())
        } else {
            // Otherwise the index travels along in SendImageResultAction.
            activity.downloadImage(false, imageUrl, a0_2.e(), null, false, SendImageResultAction(callback, index))
        }
    }
}
