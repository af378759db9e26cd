/*
 * Shares a page as a link through the WXAPI SDK: it builds the web page object, wraps it in a
 * media message with a title and a thumbnail, and sends it to the chosen scene.
 */
package alook.browser

import alook.browser.wxapi.WXEntryActivity
import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class ShareWebpageAction(
    private val url: String,
    private val title: String,
    private val activity: BrowserActivity
) : (Int, ByteArray?, Bitmap?) -> Unit {

    override operator fun invoke(scene: Int, thumbData: ByteArray?, bitmap: Bitmap?) {

        val webpage = WXWebpageObject().apply {
            webpageUrl = url
        }
        val msg = WXMediaMessage(webpage).apply {
            this.title = this@ShareWebpageAction.title
            description = url
            // Raw thumbnail bytes take priority over the bitmap; with neither, no thumbnail is
            // set.
            if (thumbData != null) {
                this.thumbData = thumbData
            } else if (bitmap != null) {
                setThumbImage(bitmap)
            }
        }
        val req = SendMessageToWX.Req().apply {
            // Each request's transaction id carries the time it was sent.
            transaction = "webpage" + System.currentTimeMillis()
            message = msg
            this.scene = scene
        }
        // A new API object is created and registered with the app id on every share, before the
        // request is sent.
        val api = WXAPIFactory.createWXAPI(activity, WXEntryActivity.APP_ID, true);
        api.registerApp(WXEntryActivity.APP_ID)
        api.sendReq(req)
    }

}
