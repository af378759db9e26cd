package alook.browser

import android.graphics.Bitmap
import android.net.Uri
import java.io.File

// The helpers above under the names the tabs and the search engines call them by.

fun String.parseUri(): Uri = UrlUtils.parseUri(this)

fun String.isHttpScheme(allowData: Boolean): Boolean = UrlUtils.isHttpScheme(this, allowData)

fun String.startsWithKnownPrefix(): Boolean = UrlUtils.startsWithKnownPrefix(this)

/** The host without a leading "www.", e.g. "sogou.com" for https://www.sogou.com/web. */
fun Uri.stripWwwHost(): String? = host?.removePrefix("www.")

fun postDelayed(delay: Long, block: () -> Unit) = Dimens.postDelayed(delay, block)

fun buildRequestHeaders(userAgent: String?, referer: String?, origin: String?, cookieSource: String?, referer2: String?) =
    Dimens.buildRequestHeaders(userAgent, referer, origin, cookieSource, referer2)

/** Writes the bitmap to file, making its folder first. */
fun saveBitmap(bitmap: Bitmap, file: File, format: Bitmap.CompressFormat, quality: Int) {
    file.parentFile?.mkdirs()
    file.outputStream().use { bitmap.compress(format, quality, it) }
}
