package alook.browser.theme

import alook.browser.R
import org.json.JSONObject
import tabs.SwipeNavigationWebView
import java.util.Hashtable

/**
 * Serves two roles: the p7.t_2 encoder dispatcher, and the 43200..<86400 range used by
 * ABOUT_A_MONTH_PAST.
 */
class MultiFormatWriter : p7.t_2, TimeAgoRange {
    // Picks the encoder by the ordinal of the requested format
    @Throws(p7.u_2::class)
    override fun a(contents: String?, format: p7.a_2, width: Int, height: Int, hints: Hashtable<*, *>?): u7.b_2 {
        // Ordinals 9, 12, 13 and anything above 15 reach the else branch and throw
        // IllegalArgumentException. Reordering p7.a_2's constants changes which encoder each
        // format gets.
        return when (format.ordinal) {
            0 -> {
                q7.c_2().a(contents, format, width, height, hints)
            }

            1 -> {
                d8.b_2().a(contents, format, width, height, hints)
            }

            2 -> {
                d8.f_2().a(contents, format, width, height, hints)
            }

            3 -> {
                d8.h_2().a(contents, format, width, height, hints)
            }

            4 -> {
                d8.d_2().a(contents, format, width, height, hints)
            }

            5 -> {
                x7.b_2().a(contents, format, width, height, hints)
            }

            6 -> {
                d8.l_2().a(contents, format, width, height, hints)
            }

            7 -> {
                d8.j_2().a(contents, format, width, height, hints)
            }

            8 -> {
                d8.o_2().a(contents, format, width, height, hints)
            }

            10 -> {
                h8.d_2().a(contents, format, width, height, hints)
            }

            11 -> {
                OneDayRange().a(contents, format, width, height, hints)
            }

            14 -> {
                d8.t_2().a(contents, format, width, height, hints)
            }

            15 -> {
                d8.a0_2().a(contents, format, width, height, hints)
            }

            else -> throw IllegalArgumentException("No encoder available for format $format")
        }
    }

    override fun matches(seconds: Long): Boolean {
        // The range is half-open, so 43200 matches and 86400 does not. 43200 = 30 × 1440 and 86400
        // = 60 × 1440, in the same unit as the other ranges.
        return seconds in 43200..<86400
    }

    companion object {
        fun redirectTo(webView: SwipeNavigationWebView, url: String) {
            // JSONObject.quote makes the URL a JavaScript string literal, so quotes or backslashes
            // inside it stay part of the string. replace() swaps the current history entry instead
            // of adding one.
            webView.evaluateJavascript(null, "window.location.replace(${JSONObject.quote(url)})")
        }

        /**
         * Position in this array is the index used to read each value back from a TypedArray
         * obtained with it, so reordering shifts those indices.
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
         * Platform attributes come first, followed by the app's attributes of the same names.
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
