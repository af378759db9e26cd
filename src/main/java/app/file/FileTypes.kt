/*
 * Maps file names to a numeric category and an icon name, and maps File objects to a MIME type or
 * an HTML test. The category and icon lookups both use the suffix returned by urlSuffix. The icon
 * lookup tries the specific extension entry first, then the category's generic icon, then
 * file_unknown. FileTypes exposes these helpers under shorter names.
 */
package app.file

import alook.browser.ViewUtils
import alook.browser.urlSuffix
import android.webkit.MimeTypeMap
import java.io.File

/**
 * Keys are lowercase and have no dot, so they only match suffixes in that form. The codes follow
 * the section comments: 0 video, 1 audio, 2 image, 3 document, 4 archive and 5 other.
 */
@JvmField val extensionCategories = mapOf(
    // images
    "gif" to 2,
    "jpeg" to 2,
    "bmp" to 2,
    "jpg" to 2,
    "png" to 2,
    "webp" to 2,
    "tiff" to 2,
    "heic" to 2,
    // videos
    "mpeg" to 0,
    "3gp" to 0,
    "flv" to 0,
    "avi" to 0,
    "wmv" to 0,
    "f4v" to 0,
    "mov" to 0,
    "mpe" to 0,
    "asf" to 0,
    "mpg" to 0,
    "mkv" to 0,
    "m3u" to 0,
    "m3u8" to 0,
    "rm" to 0,
    "xv" to 0,
    "vob" to 0,
    "asx" to 0,
    "rmvb" to 0,
    "m4v" to 0,
    "mp4" to 0,
    "ts" to 0,
    "rmv" to 0,
    "webm" to 0,
    "swf" to 0,
    "hevc" to 0,
    // archives
    "zip" to 4,
    "tar" to 4,
    "split" to 4,
    "rar" to 4,
    "rar5" to 4,
    "lzma" to 4,
    "iso" to 4,
    "hfs" to 4,
    "z01" to 4,
    "z02" to 4,
    "z03" to 4,
    "z04" to 4,
    "z05" to 4,
    "z06" to 4,
    "gzip" to 4,
    "cpio" to 4,
    "bzip2" to 4,
    "7z" to 4,
    "z" to 4,
    "arj" to 4,
    "cab" to 4,
    "lzh" to 4,
    "chm" to 4,
    "nsis" to 4,
    "ar" to 4,
    "rpm" to 4,
    "udf" to 4,
    "wim" to 4,
    "xar" to 4,
    "fat" to 4,
    "ntfs" to 4,
    // others
    "ipa" to 5,
    "torrent" to 5,
    // audio
    "cda" to 1,
    "rmx" to 1,
    "aif" to 1,
    "aac" to 1,
    "vqf" to 1,
    "m4r" to 1,
    "m4a" to 1,
    "sacd" to 1,
    "mp3pro" to 1,
    "midi" to 1,
    "snd" to 1,
    "ape" to 1,
    "voc" to 1,
    "wav" to 1,
    "mid" to 1,
    "mp3" to 1,
    "wma" to 1,
    "ogg" to 1,
    "flac" to 1,
    "au" to 1,
    "ra" to 1,
    "awb" to 1,
    // documents
    "doc" to 3,
    "pptx" to 3,
    "ppt" to 3,
    "xls" to 3,
    "htm" to 3,
    "html" to 3,
    "mht" to 3,
    "pdf" to 3,
    "docx" to 3,
    "xlsx" to 3,
    "txt" to 3,
    "epub" to 3,
    "prc" to 3,
    "mobi" to 3,
    "azw" to 3,
    "azw3" to 3,
    "azw4" to 3,
    "pdb" to 3,
    "alook" to 3
)

/**
 * Icon names here override the category icon. apk and xapk appear only in this map, so their
 * category still falls back to 5.
 */
private val extensionTypes = mapOf(
    "xapk" to "file_apk",
    "apk" to "file_apk",
    "xls" to "file_excel",
    "html" to "file_html",
    "mht" to "file_html",
    "ipa" to "file_ipa",
    "pdf" to "file_pdf",
    "ppt" to "file_ppt",
    "doc" to "file_doc",
    "docx" to "file_doc",
    "xlsx" to "file_excel",
    "txt" to "file_text",
    "epub" to "file_epub",
    "prc" to "file_book",
    "mobi" to "file_book",
    "azw" to "file_book",
    "azw3" to "file_book",
    "azw4" to "file_book",
    "pdb" to "file_book",
    "torrent" to "file_zz",
    "alook" to "file_alook"
)

/**
 * Generic icon for each category code; documents (3) and others (5) share file_unknown.
 */
private val categoryTypes = mapOf(
    0 to "file_video",
    1 to "file_audio",
    2 to "file_image",
    3 to "file_unknown",
    4 to "file_zipped",
    5 to "file_unknown"
)

/**
 * An unlisted or empty suffix yields 5; for example, a suffix of mp4 gives 0 and a suffix of xyz
 * gives 5.
 */
fun String.getFileCategory(): Int {
    return extensionCategories[urlSuffix()] ?: 5
}

fun String.getFileIcon(): String {
    val ext = urlSuffix()
    // For the suffix docx, the first map gives file_doc. For mp3 the first map misses, so category
    // 1 gives file_audio. For apk the result is file_apk even though its category is 5. Any suffix
    // in neither map gives file_unknown.
    return extensionTypes[ext] ?: extensionCategories[ext]?.let { categoryTypes[it] } ?: "file_unknown"
}

/**
 * File.extension is the text after the last dot and has no dot, which is the form MimeTypeMap
 * expects. An unknown or empty extension falls back to the generic binary type.
 */
fun File.getMimeType(): String {
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "application/octet-stream"
}

fun File.isHtmlFile(): Boolean {
    // The prefix test accepts htm, html and any other normalized suffix that begins with htm; mht
    // must match exactly.
    return ViewUtils.normalizeSuffix(extension).startsWith("htm") || ViewUtils.normalizeSuffix(extension) == "mht"
}

/** The helpers above under the names the file list uses. */
object FileTypes {
    /** Each extension's category code (0 video ... 5 other). */
    val extensionTypes: Map<String, Int> get() = extensionCategories

    /**
     * Receives the whole name; getFileCategory takes the suffix through urlSuffix.
     */
    fun typeOf(name: String): Int = name.getFileCategory()

    fun iconName(name: String): String = name.getFileIcon()

    /** Documents the viewer and editor opens: web pages and plain text. */
    fun isText(file: File): Boolean = file.isHtmlFile() || ViewUtils.normalizeSuffix(file.extension) == "txt"
}
