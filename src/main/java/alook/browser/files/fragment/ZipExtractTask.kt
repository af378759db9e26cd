/*
 * Extracts every entry of a zip4j archive as an Anko async block, into a folder next to the
 * archive that is named after it. Entries are extracted one at a time. A HUD update is posted to
 * the UI thread before each entry, and the shared cancelled flag is checked between entries.
 * Whether the run ends, fails or is cancelled, the HUD is dismissed and onExtractFinishedStatic
 * receives any error on the UI thread.
 */
package alook.browser.files.fragment

import com.kaopiz.kprogresshud.KProgressHUD
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.model.FileHeader
import org.jetbrains.anko.AnkoAsyncContext
import util.childFile
import java.io.File
import kotlin.jvm.internal.Ref

class ZipExtractTask(
    private val file: File,
    private val zipArchive: ZipFile,
    private val cancelled: Ref.BooleanRef,
    private val fragment: FileViewFragment,
    private val progressHud: KProgressHUD
) : (AnkoAsyncContext<FileViewFragment>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<FileViewFragment>) {
        extractAll(asyncContext)
    }

    fun extractAll(asyncContext: AnkoAsyncContext<FileViewFragment>) {
        val error: Ref.ObjectRef<Exception?> = Ref.ObjectRef()
        val parent = file.parentFile
        // For example, /dl/photos.zip extracts into /dl/photos.
        val outputFolder = parent.childFile(file.nameWithoutExtension)
        // This is checked before mkdirs so that a failure removes the folder only when this run
        // created it.
        val outputFolderExisted = outputFolder.exists()

        try {
            outputFolder.mkdirs()
            val fileHeaders = zipArchive.getFileHeaders()
            for (i in fileHeaders.indices) {
                // Cancellation takes effect only between entries. Entries already extracted stay
                // on disk, and no error is reported.
                if (cancelled.element) {
                    break
                }
                val fileHeader = fileHeaders[i] as FileHeader
                fragment.requireActivity().runOnUiThread {
                    progressHud.setLabel(fileHeader.fileName)
                    // Shows the percent of entries started, truncated. Entry 3 of 8 gives 3/8*100
                    // = 37.5, shown as 37, so the last entry always shows less than 100.
                    progressHud.setProgress((i * 1.0 / fileHeaders.size * 100).toInt())
                }
                zipArchive.extractFile(fileHeader, outputFolder.path)
            }
        } catch (e: Exception) {
            // If this run created the output folder, deletes it whole, including entries extracted earlier in this run.
            if (!outputFolderExisted) {
                outputFolder.deleteRecursively()
            }
            error.element = e
        }

        fragment.requireActivity().runOnUiThread {
            progressHud.dismiss()
            FileViewFragment.onExtractFinishedStatic(fragment, error.element, file, false, false)
        }
    }
}
