package alook.browser

import java.io.File

/** File reading and size text for the file list and the reader. */
object FileUtils {
    /** The first 1 KB of the file as text (to spot a bookmarks export), null when unreadable. */
    fun readHead(file: File): String? = try {
        file.inputStream().use { val bytes = ByteArray(1024); String(bytes, 0, maxOf(it.read(bytes), 0)) }
    } catch (e: Exception) {
        null
    }

    fun formatSize(size: Long): String = UrlUtils.formatSize(size)

    fun readFileTextSafely(file: File): String? = UrlUtils.readFileTextSafely(file)
}
