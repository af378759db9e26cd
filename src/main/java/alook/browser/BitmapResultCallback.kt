/*
 * Forwards the Bitmap it is given, null included, to BrowserActivity.saveScreenshot2.
 */
package alook.browser

import android.graphics.Bitmap
import androidx.activity.result.c_2

class BitmapResultCallback(val activity: BrowserActivity) : c_2() {
    override fun a(result: Bitmap?) {
        activity.saveScreenshot2(result)
    }
}
