/*
 * Builds a QR code bitmap of the text with QRUtils and passes it to saveScreenshot2.
 */
package alook.browser

import cn.bertsir.zbar.utils.QRUtils

class QrCodeGenerator(
    val activity: BrowserActivity,
    val text: String
) : () -> Unit {
    override fun invoke() {
        // Both sides are 338 dp converted to pixels, so the image is square.
        activity.saveScreenshot2(
            QRUtils.getInstance().createQRCode(
                text,
                Dimens.dpToPx(338),
                Dimens.dpToPx(338)
            )
        )
    }
}
