package app.ui.util

import alook.browser.UrlUtils
import android.graphics.Color
import android.net.Uri
import java.io.File

// String, URL and size helpers for the callers that name them here (Java: StringUtilsKt).

fun truncateUrl(value: String): String = UrlUtils.truncateToUrlLength(value)

fun toUri(url: String): Uri = UrlUtils.parseUri(url)

fun isHttpUrl(url: String?, allowData: Boolean): Boolean = UrlUtils.isHttpScheme(url, allowData)

fun getFileExtensionFromUrl(url: String): String = UrlUtils.getFileExtension(url)

@JvmName("fileExtensionOf")
fun String.getFileExtensionFromUrl(): String = UrlUtils.getFileExtension(this)

/** The name without its last extension: "a.b.txt" gives "a.b", "a" gives "a". */
fun afterLastDot(name: String): String = name.substringBeforeLast('.')

fun formatSize(size: Long): String = UrlUtils.formatSize(size)

fun formatSizeOneDecimal(size: Long): String = UrlUtils.formatSizeWithPattern(size, "%.1f")

fun md5Hash(value: String): String = UrlUtils.md5Hex(value)

/** A colour from "#rrggbb", "rrggbb" or a colour name; null when it is none. */
fun parseColor(value: String): Int? = UrlUtils.parseColorOrNull(value)

fun readAsset(path: String): String = UrlUtils.readAssetText(path)

/** The file's text, or null when it cannot be read. */
fun readFileText(file: File): String? = UrlUtils.readFileText(file.path)

fun sanitizeFileName(name: String): String = UrlUtils.sanitizeFileName(name)

/** The text as a URL to load, null when it is not one. */
fun String.normalizeUrl(): String? = UrlUtils.normalizeUrl(this)
