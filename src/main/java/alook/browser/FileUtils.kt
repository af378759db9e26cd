package alook.browser

import java.io.File

/** File reading and size text for the file list and the reader. */
object FileUtils {
    /** The file's text: the file list spots a bookmarks export in it and imports from it; null when unreadable. */
    fun readHead(file: File): String? = try {
        file.readText()
    } catch (e: Exception) {
        null
    }

    fun formatSize(size: Long): String = UrlUtils.formatSize(size)

    fun readFileTextSafely(file: File): String? = UrlUtils.readFileTextSafely(file)
}
