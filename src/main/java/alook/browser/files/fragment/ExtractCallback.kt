/*
 * Receives 7-Zip extraction callbacks for each archive entry. getStream maps the entry path under
 * the output folder, creates folders or opens a file stream, and posts a progress update to the UI
 * thread. setOperationResult then closes that stream and records failures into the error holder
 * shared with ArchiveExtractThread. The password given to the thread is returned whenever the
 * archive asks for one.
 */
package alook.browser.files.fragment

import util.AppHolder
import com.kaopiz.kprogresshud.KProgressHUD
import net.sf.sevenzipjbinding.ExtractAskMode
import net.sf.sevenzipjbinding.ExtractOperationResult
import net.sf.sevenzipjbinding.IArchiveExtractCallback
import net.sf.sevenzipjbinding.ICryptoGetTextPassword
import net.sf.sevenzipjbinding.IInArchive
import net.sf.sevenzipjbinding.ISequentialOutStream
import net.sf.sevenzipjbinding.PropID
import net.sf.sevenzipjbinding.SevenZipException
import org.jetbrains.anko.runOnUiThread
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref

class ExtractCallback(
    private val passwordRequired: Ref.BooleanRef,
    private val error: Ref.ObjectRef<Exception?>,
    private val archive: IInArchive,
    private val outputFolder: File,
    private val progressHud: KProgressHUD,
    private val numberOfItems: Int,
    private val password: String
) : IArchiveExtractCallback, ICryptoGetTextPassword {
    /**
     * Stream of the entry being written. getStream sets it for files, setOperationResult closes
     * and clears it, and it stays null for folders.
     */
    private var currentStream: FileOutputStream? = null

    override fun setTotal(total: Long) {
    }

    override fun setCompleted(complete: Long) {
    }

    override fun getStream(index: Int, extractAskMode: ExtractAskMode?): ISequentialOutStream? {
        val path = archive.getStringProperty(index, PropID.PATH)
        val isFolder = archive.getProperty(index, PropID.IS_FOLDER) == true
        val file = File(outputFolder, path)
        // Rejects an entry whose path resolves outside outputFolder, such as "../x", before any
        // folder or file is created.
        if (!isInsideOutputFolder(file)) {
            throw SevenZipException("Entry outside output folder: $path")
        }
        AppHolder.context().runOnUiThread(ProgressPercentUpdater(progressHud, path, index, numberOfItems))

        // A folder entry is only created on disk and gets a null stream, so no data is written for
        // it.
        return if (isFolder) {
            file.mkdirs()
            null
        } else {
            // Creating the parents lets a file be written even when its folder entry was not
            // handled before it.
            file.parentFile.mkdirs()
            val stream = file.outputStream()
            currentStream = stream
            FileViewFragment.FileSequentialOutStream(stream)
        }
    }

    /**
     * Compares canonical paths, so ".." segments are resolved first. The separator suffix stops a
     * sibling such as /a/output passing for base /a/out. With base /a/out, entry ../x resolves to
     * /a/x and is rejected.
     */
    private fun isInsideOutputFolder(file: File): Boolean {
        val basePath = outputFolder.canonicalPath
        val targetPath = file.canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return targetPath == basePath || targetPath.startsWith(prefix)
    }

    override fun prepareOperation(extractAskMode: ExtractAskMode?) {
    }

    override fun setOperationResult(result: ExtractOperationResult?) {
        // The stream is closed before the result is checked, so a failed entry does not leave its
        // file open.
        currentStream?.close()
        currentStream = null
        if (result == ExtractOperationResult.OK) {
            return
        }
        // In an encrypted archive, any non-OK result is recorded as a password error and thrown,
        // which stops extraction. Other failures are only recorded, and extraction goes on with
        // the next entry.
        if (passwordRequired.element || result == ExtractOperationResult.WRONG_PASSWORD) {
            error.element = FileViewFragment.PasswordException(result.toString())
            throw error.element!!
        } else {
            error.element = Exception(result.toString())
        }
    }

    override fun cryptoGetTextPassword(): String {
        return password
    }
}
