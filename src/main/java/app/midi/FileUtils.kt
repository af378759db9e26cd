package app.midi

import java.io.File

/** File helpers IoHelper calls. */
object FileUtils {
    /** Deletes the file; true when it is gone. */
    @JvmStatic
    fun deleteFile(file: File): Boolean = file.delete() || !file.exists()

    /** The charset name of the first length bytes; see encoding.CharsetDetector. */
    @JvmStatic
    fun detectCharset(length: Int, bytes: ByteArray): String = encoding.CharsetDetector.detectEncoding(length, bytes)
}
