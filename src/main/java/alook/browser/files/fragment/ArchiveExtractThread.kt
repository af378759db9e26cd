/*
 * Runs 7-Zip extraction of one archive on a worker thread. It opens the archive, fails early if
 * the archive needs a password and none was given, then hands every entry to ExtractCallback,
 * which writes the files and posts progress. The error holder is shared with that callback, so a
 * password error it records survives the catch here. Whatever the outcome, the HUD is dismissed
 * and FileViewFragment.onExtractFinishedStatic gets the final error on the UI thread.
 */
package alook.browser.files.fragment

import util.AppHolder
import util.Res
import alook.browser.R
import android.os.Looper
import com.kaopiz.kprogresshud.KProgressHUD
import net.sf.sevenzipjbinding.IInArchive
import net.sf.sevenzipjbinding.PropID
import net.sf.sevenzipjbinding.SevenZip
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream
import org.jetbrains.anko.runOnUiThread
import java.io.File
import java.io.RandomAccessFile
import kotlin.jvm.internal.Ref

// extractor archive
class ArchiveExtractThread(
    private val archiveFile: File,
    private val password: String,
    private val outputFolder: File,
    private val error: Ref.ObjectRef<Exception?>,
    private val progressHud: KProgressHUD,
    private val fragment: FileViewFragment,
    private val refreshList: Boolean,
    private val notifyUser: Boolean
) : Thread() {
    override fun run() {
        Looper.prepare()
        var archive: IInArchive? = null
        try {
            val randomAccessFile = RandomAccessFile(archiveFile, "r")
            val randomAccessFileInStream = RandomAccessFileInStream(randomAccessFile)
            archive = SevenZip.openInArchive(
                null, randomAccessFileInStream, password
            )
            val numberOfItems = archive.numberOfItems
            val passwordRequired = Ref.BooleanRef()
            // Only the first non-folder entry sets passwordRequired, because folders are skipped
            // and the loop breaks after the first file. With entries [dir, secret.txt (encrypted)]
            // and an empty password, PasswordException is thrown before anything is extracted.
            for (i in 0 until numberOfItems) {
                val isFolder = archive.getProperty(i, PropID.IS_FOLDER) == true
                if (isFolder) {
                    continue
                }
                passwordRequired.element = archive.getProperty(i, PropID.ENCRYPTED) == true
                if (passwordRequired.element && password.isEmpty()) {
                    throw FileViewFragment.PasswordException(Res.string(R.string.password_invalid))
                }
                break
            }
            // passwordRequired is passed on so the callback treats any non-OK result in an
            // encrypted archive as a password error.
            val extractor = ExtractCallback(passwordRequired, error, archive, outputFolder, progressHud, numberOfItems, password)
            archive.extract(null, false, extractor)
            archive.close()
            randomAccessFileInStream.close()
        } catch (e: Exception) {
            archive?.close()
            // On any failure the output folder is removed together with everything in it, so
            // partial output from this run does not remain.
            outputFolder.deleteRecursively()
            // The callback may already have stored a PasswordException before throwing. Keeping it
            // stops the exception that comes out of extract from replacing it, so the fragment can
            // still tell that the failure was a password error.
            if (error.element !is FileViewFragment.PasswordException) {
                error.element = e
            }
        }
        // This runs after success and after failure alike. error.element carries any failure
        // recorded above or by the callback.
        AppHolder.context().runOnUiThread {
            progressHud.dismiss()
            FileViewFragment.onExtractFinishedStatic(fragment, error.element, archiveFile, refreshList, notifyUser)
        }
    }
}
