package zipengine

import net.lingala.zip4j.model.ZipModel
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.progress.ProgressMonitor
import net.lingala.zip4j.zip.ZipEngine
import java.io.File

/** zip4j's ZipEngine: adds files to the archive the model describes, on the calling thread. */
class ArchiveWriter(model: ZipModel) {
    private val engine = ZipEngine(model)

    fun addFiles(files: ArrayList<File>, params: ZipParameters, progress: ProgressMonitor) =
        engine.addFiles(files, params, progress, false)
}
