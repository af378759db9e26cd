/*
 * Encodes text into a BitMatrix by handing each call to a freshly created zxing writer chosen from
 * the format's ordinal, so no encoder state carries over between calls. The same class also serves
 * as a time-ago range. Its companion holds a script-based redirect for a web view and two
 * attribute id arrays whose positions match the indices of a TypedArray read with them.
 */
package alook.browser.theme

import alook.browser.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.Writer
import com.google.zxing.WriterException
import com.google.zxing.aztec.AztecWriter
import com.google.zxing.common.BitMatrix
import com.google.zxing.datamatrix.DataMatrixWriter
import com.google.zxing.oned.CodaBarWriter
import com.google.zxing.oned.Code128Writer
import com.google.zxing.oned.Code39Writer
import com.google.zxing.oned.Code93Writer
import com.google.zxing.oned.EAN13Writer
import com.google.zxing.oned.EAN8Writer
import com.google.zxing.oned.ITFWriter
import com.google.zxing.oned.UPCAWriter
import com.google.zxing.oned.UPCEWriter
import com.google.zxing.pdf417.PDF417Writer
import com.google.zxing.qrcode.QRCodeWriter
import org.json.JSONObject
import tabs.SwipeNavigationWebView

/**
 * Serves two roles: the Writer encoder dispatcher, and the 43200..<86400 range used by
 * ABOUT_A_MONTH_PAST.
 */
class MultiFormatWriter : Writer, TimeAgoRange {
    // Picks the encoder by the ordinal of the requested format
    override fun encode(contents: String?, format: BarcodeFormat, width: Int, height: Int): BitMatrix = encode(contents, format, width, height, null)

    /**
     * The same format and hints, which may be null, go to the chosen writer, so that writer's own
     * format check still applies; e.g. QR_CODE, ordinal 11 in zxing's enum, reaches QRCodeWriter.
     */
    @Throws(WriterException::class)
    override fun encode(contents: String?, format: BarcodeFormat, width: Int, height: Int, hints: Map<EncodeHintType, *>?): BitMatrix {
        // Ordinals 9, 12, 13 and anything above 15 reach the else branch and throw
        // IllegalArgumentException. Reordering BarcodeFormat's constants changes which encoder each
        // format gets.
        return when (format.ordinal) {
            0 -> {
                AztecWriter().encode(contents, format, width, height, hints)
            }

            1 -> {
                CodaBarWriter().encode(contents, format, width, height, hints)
            }

            2 -> {
                Code39Writer().encode(contents, format, width, height, hints)
            }

            3 -> {
                Code93Writer().encode(contents, format, width, height, hints)
            }

            4 -> {
                Code128Writer().encode(contents, format, width, height, hints)
            }

            5 -> {
                DataMatrixWriter().encode(contents, format, width, height, hints)
            }

            6 -> {
                EAN8Writer().encode(contents, format, width, height, hints)
            }

            7 -> {
                EAN13Writer().encode(contents, format, width, height, hints)
            }

            8 -> {
                ITFWriter().encode(contents, format, width, height, hints)
            }

            10 -> {
                PDF417Writer().encode(contents, format, width, height, hints)
            }

            11 -> {
                QRCodeWriter().encode(contents, format, width, height, hints)
            }

            14 -> {
                UPCAWriter().encode(contents, format, width, height, hints)
            }

            15 -> {
                UPCEWriter().encode(contents, format, width, height, hints)
            }

            else -> throw IllegalArgumentException("No encoder available for format $format")
        }
    }

    /**
     * The lower bound 43200 equals WindowHelper's upper bound, so 43199 matches there and 43200
     * matches here; 86400 matches neither.
     */
    override fun matches(seconds: Long): Boolean {
        return seconds in 43200..<86400
    }

    companion object {
        /**
         * JSONObject.quote turns the URL into a quoted, escaped JavaScript string, so a double
         * quote inside it becomes \" and cannot end the literal early. location.replace swaps the
         * current history entry, and the null callback drops the script's result.
         */
        fun redirectTo(webView: SwipeNavigationWebView, url: String) {
            webView.evaluateJavascript("window.location.replace(${JSONObject.quote(url)})", null)
        }

        /**
         * A TypedArray read with this array is indexed by position here, e.g. index 3 is
         * fontProviderFetchTimeout, so reordering shifts every index.
         */
        val FONT_PROVIDER_ATTRS: IntArray = intArrayOf(
            R.attr.fontProviderAuthority,
            R.attr.fontProviderCerts,
            R.attr.fontProviderFetchStrategy,
            R.attr.fontProviderFetchTimeout,
            R.attr.fontProviderPackage,
            R.attr.fontProviderQuery,
            R.attr.fontProviderSystemFontFamily
        )


        /**
         * Positions 0 to 4 hold the platform attributes and 5 to 9 the app's attributes of the
         * same names in a different order; e.g. index 1 is the platform fontWeight and index 8 is
         * the app's.
         */
        val FONT_ATTRS: IntArray = intArrayOf(
            android.R.attr.font,
            android.R.attr.fontWeight,
            android.R.attr.fontStyle,
            android.R.attr.ttcIndex,
            android.R.attr.fontVariationSettings,
            R.attr.font,
            R.attr.fontStyle,
            R.attr.fontVariationSettings,
            R.attr.fontWeight,
            R.attr.ttcIndex
        )
    }
}
