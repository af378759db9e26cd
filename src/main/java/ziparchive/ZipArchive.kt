package ziparchive

import net.lingala.zip4j.core.HeaderReader
import net.lingala.zip4j.model.ZipModel
import net.lingala.zip4j.progress.ProgressMonitor
import java.io.File
import java.io.RandomAccessFile

/**
 * A zip archive being written, as zip4j's ZipFile keeps it: the path, the entry-name charset, the
 * model of its headers (read from the file, or new when the file does not exist yet) and the
 * progress of the running operation.
 */
class ZipArchive(file: File) {
    val path: String = file.path
    var charset: String? = null
    var model: ZipModel? = null
    val progress = ProgressMonitor()

    fun readModel() {
        if (model != null) return
        model = if (File(path).exists()) {
            RandomAccessFile(path, "r").use { HeaderReader(it).readAllHeaders(charset) }.also { it.zipFile = path }
        } else {
            ZipModel().also {
                it.zipFile = path
                it.fileNameCharset = charset
            }
        }
    }
}
