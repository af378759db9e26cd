package app.midi

import java.io.File

/** File helpers IoHelper calls. */
object FileUtils {
    /** Deletes the file; true when it is gone. */
    @JvmStatic
    fun deleteFile(file: File): Boolean = file.delete() || !file.exists()

    /** An entry path as written in an EPUB (URL-encoded) made a file path; null if it is not valid encoding. */
    @JvmStatic
    fun resolveEntryName(name: String): String? = try {
        java.net.URLDecoder.decode(name.replace("+", "%2B"), "UTF-8")
    } catch (e: IllegalArgumentException) {
        null
    }

    /** The charset of the first [length] bytes of a text file. */
    @JvmStatic
    fun detectCharset(length: Int, bytes: ByteArray): String = encoding.CharsetDetector.detectEncoding(length, bytes)
}
