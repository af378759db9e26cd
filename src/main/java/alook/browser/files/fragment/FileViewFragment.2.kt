/*
 * Extracts an archive into a new folder beside it while a KProgressHUD shows progress, and
 * supplies small callback objects for the file list's dialogs, rename, share and result handling.
 * The zip path runs ZipExtractTask in an Anko async context and walks zip4j headers. The second
 * path runs ArchiveExtractThread, where 7-Zip-JBinding asks a callback for one output stream per
 * entry. Both paths skip entries whose resolved path leaves the target folder, delete that folder
 * on an exception, and then dismiss the HUD and call onExtractFinished on the UI thread. Worker
 * and caller share the abort flag and the error slot through Ref holders.
 */
package alook.browser.files.fragment

import alook.browser.BaseActivity
import alook.browser.R
import alook.browser.files.activity.FileActivity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
import app.ui.SiteViewHolder
import app.ui.createMessageDialog
import app.ui.util.AppContext
import app.ui.util.Dimens
import app.ui.util.getFileExtensionFromUrl
import app.ui.util.sanitizeFileName
import app.ui.util.showFailToastRes
import app.ui.util.showSuccessToast
import app.ui.util.uniqueFile
import com.kaopiz.kprogresshud.KProgressHUD
import kotlin.jvm.internal.Ref
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.model.FileHeader
import net.sf.sevenzipjbinding.ExtractAskMode
import net.sf.sevenzipjbinding.ExtractOperationResult
import net.sf.sevenzipjbinding.IArchiveExtractCallback
import net.sf.sevenzipjbinding.ICryptoGetTextPassword
import net.sf.sevenzipjbinding.IInArchive
import net.sf.sevenzipjbinding.ISequentialOutStream
import net.sf.sevenzipjbinding.PropID
import net.sf.sevenzipjbinding.SevenZip
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.runOnUiThread
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile

class FileViewFragment : BaseFileListFragment() {

    /**
     * The OK button's click handler is empty, so pressing it only closes the dialog.
     */
    object OkButtonDialog: Function1<AlertBuilder<*>, Unit> {
        override fun invoke(builder: AlertBuilder<*>) {
            builder.positiveButton(android.R.string.ok) {
            }
        }

    }

    /**
     * The abort flag is read on the worker while the caller may set it, so a cancel takes effect
     * before the next entry.
     */
    private class ZipExtractTask(private val templateFile:File, private val reader:ZipFile, private val abort:Ref.BooleanRef, private val fragment: FileViewFragment, private val progressHUD:KProgressHUD) : (AnkoAsyncContext<FileViewFragment>) -> Unit {

        override fun invoke(context: AnkoAsyncContext<FileViewFragment>) {
            var e:Exception? = null
            // The folder name is built by uniqueFile from the archive's name without extension, in
            // the archive's own directory; for example, photos.zip yields a folder based on
            // "photos".
            val folder = uniqueFile(templateFile.parentFile, templateFile.nameWithoutExtension)
            try {
                folder.mkdirs()
                val items = reader.fileHeaders
                val total = items.size
                for ((index, item) in items.withIndex()) {
                    // Breaking here leaves e null, so an aborted run is reported like a finished
                    // one and keeps the entries already written.
                    if (abort.element) {
                        break
                    }
                    // The cast is needed because fileHeaders is a raw list in this zip4j API.
                    val header = item as FileHeader
                    fragment.requireActivity().runOnUiThread {
                        progressHUD.setLabel(header.fileName)
                        // The progress value is index/total*100, so entry 3 of 12 shows 25. It
                        // never reaches 100 because index starts at 0, and an empty archive skips
                        // the loop, so it never divides by zero.
                        progressHUD.setProgress(((index * 1.0 / total) * 100).toInt())
                    }
                    // Entries such as "../x" resolve outside the folder and are skipped rather
                    // than written.
                    if (!isInsideFolder(folder, File(folder, header.fileName))) {
                        continue
                    }
                    reader.extractFile(header, folder.path)
                }
            } catch (ex:Exception) {
                // Any failure removes everything written so far, and the exception goes on to
                // onExtractFinished.
                folder.deleteRecursively()
                e = ex
            }
            fragment.requireActivity().runOnUiThread {
                progressHUD.dismiss()
                fragment.onExtractFinished(e, templateFile, false, false)
            }
        }

    }

    /**
     * The error holder is written both by the extract callback and by the catch block, and the
     * finishing call reads it.
     */
    private class ArchiveExtractThread(private val templateFile:File, private val password:String, private val folder:File,   private val error:Ref.ObjectRef<Exception?>, private val progressHUD:KProgressHUD, private val fragment: FileViewFragment,   private val gotoNew:Boolean,   private val showTips:Boolean) : Thread() {

        override fun run() {
            // A Looper must be prepared on this worker thread before any Handler can be created on
            // it.
            Looper.prepare()
            var inArchive:IInArchive? = null
            try {
                val randomAccessFile = RandomAccessFile(templateFile, "r")
                val randomAccessFileInStream = RandomAccessFileInStream(randomAccessFile)
                // Passing null as the format lets SevenZip detect it. The password is also used to
                // open archives whose headers are encrypted.
                val inArchive0 = SevenZip.openInArchive(null, randomAccessFileInStream, password)
                inArchive = inArchive0
                val count = inArchive0.numberOfItems
                var passwordError = false
                // Only the first non-folder entry decides whether the archive is encrypted
                for (i in 0 until count) {
                    if (inArchive0.getProperty(i, PropID.IS_FOLDER) != true) {
                        passwordError = inArchive0.getProperty(i, PropID.ENCRYPTED) == true
                        // An encrypted entry with no password fails before any extraction; the
                        // catch block then stores this PasswordException.
                        if (passwordError && password.isEmpty()) {
                            throw PasswordException(Dimens.getString(R.string.password_invalid))
                        }
                        break
                    }
                }
                // Passing null indices extracts every item, and false means real extraction rather
                // than a test run.
                inArchive0.extract(null, false, object : IArchiveExtractCallback, ICryptoGetTextPassword {
                    // This holds the current entry's file stream so setOperationResult can close
                    // it once 7-Zip finishes that entry.
                    private var stream: FileOutputStream? = null

                    override fun setTotal(total: Long) {
                    }

                    override fun getStream(index: Int, mode: ExtractAskMode?): ISequentialOutStream? {
                        val path = inArchive0.getStringProperty(index, PropID.PATH)
                        val isFolder = inArchive0.getProperty(index, PropID.IS_FOLDER) == true
                        val file = File(folder, path)
                        AppContext.get().runOnUiThread(ProgressUpdateAction(progressHUD, path, index, count))
                        // Returning null makes 7-Zip discard the data of an entry whose path
                        // escapes the folder.
                        if (!isInsideFolder(folder, file)) {
                            return null
                        }
                        return if (!isFolder) {
                            // Parent directories are created here because a file entry may come
                            // before its folder entry.
                            file.parentFile.mkdirs()
                            ExtractOutStream(FileOutputStream(file).also { stream = it })
                        } else {
                            file.mkdirs()
                            null
                        }
                    }

                    override fun setCompleted(complete: Long) {
                    }

                    override fun cryptoGetTextPassword(): String {
                        return password
                    }

                    override fun prepareOperation(mode: ExtractAskMode?) {
                    }

                    // This runs after each entry. In an encrypted archive, any non-OK result is
                    // treated as a password error and aborts extraction. Other failures are only
                    // recorded, extraction continues, and a later failure overwrites an earlier
                    // one.
                    override fun setOperationResult(result: ExtractOperationResult?) {
                        stream?.close()
                        stream = null
                        if (result == ExtractOperationResult.OK) {
                        } else if (passwordError || result == ExtractOperationResult.WRONG_PASSWORD) {
                            error.element = PasswordException(result.toString())
                            // The throw leaves extract and reaches the catch block, which keeps
                            // this PasswordException.
                            throw error.element!!
                        } else {
                            error.element = Exception(result.toString())
                        }
                    }
                })
                // Both streams are closed here only on success; on failure, the catch block closes
                // inArchive.
                inArchive0.close()
                randomAccessFileInStream.close()
            } catch (ex:Exception) {
                inArchive?.close()
                folder.deleteRecursively()
                // This stops the exception thrown out of extract from replacing the more specific
                // password error.
                if(error.element !is PasswordException)
                    error.element = ex
            }
            // This runs on success and on failure; a null error means success.
            AppContext.get().runOnUiThread {
                progressHUD.dismiss()
                fragment.onExtractFinished(error.element, templateFile, gotoNew, showTips)
            }
        }

    }

    /**
     * This uses the same percentage formula as the zip path, and it is posted to the UI thread for
     * each entry.
     */
    private class ProgressUpdateAction(private val progressHUD:KProgressHUD, private val path:String, private val index:Int, private val count:Int) : (Context) -> Unit {

        override fun invoke(context: Context) {
            progressHUD.setLabel(path)
            progressHUD.setProgress(((index * 1.0 / count) * 100).toInt())
        }
    }

    companion object {

        private class ReceiveNameHandler(private val fragment: FileViewFragment) : (String) -> Unit {
            override fun invoke(name: String) {
                fragment.applyName(name)
            }
        }

        private class ItemSelectHandler(private val activity: FileActivity, private val file: File) : (Int) -> Unit {
            /**
             * The selected index is ignored, so any choice shares the file, but only when the
             * activity is a BaseActivity.
             */
            override fun invoke(which: Int) {
                (activity as? BaseActivity)?.shareFile(file)
            }
        }

        private class DismissSheetAction(private val holder: SiteViewHolder) : () -> Unit {
            override fun invoke() {
                // This clears the row's checked state when the sheet closes.
                holder.setChecked(false)
            }
        }

        private class ShowLoadingAction(private val fragment: FileViewFragment) : () -> Unit {
            override fun invoke() {
                fragment.setLoading(true)
            }
        }

        private class RenameInputHandler(private val activity: FileActivity, private val fragment: FileViewFragment,
            private val file: File, private val extension: String) : (String) -> Unit {
            override fun invoke(input: String) {
                    val fileName = sanitizeFileName(input)
                    if (input.isEmpty()) {
                        showFailToastRes(activity, R.string.invalid_input)
                        return
                    }
                    // The new name goes in the fragment's current directory, and uniqueFile
                    // chooses the final name from the sanitized input.
                    val newFile = uniqueFile(fragment.getCurrentDir(), fileName)
                    // Directories are renamed without the extension check.
                    if (file.isDirectory) {
                        file.renameTo(newFile)
                        fragment.refreshList()
                    } else if (fileName.getFileExtensionFromUrl() == extension) {
                        file.renameTo(newFile)
                        fragment.refreshList()
                    } else {
                        // A changed extension needs confirmation. For example, renaming a.pdf to
                        // a.txt asks first, and "keep" closes the dialog without renaming.
                        createMessageDialog(fragment.requireActivity(),
                            fragment.getString(R.string.are_you_sure_to_change_extension_from_to_, extension, fileName.getFileExtensionFromUrl()), null) {
                                positiveButton(fragment.getString(R.string.use_, fileName.getFileExtensionFromUrl())) {
                                    file.renameTo(newFile)
                                    fragment.refreshList()
                                }
                                negativeButton(fragment.getString(R.string.keep_, extension)) {}
                            }
                    }
            }
        }

        private class RetryAction(private val fragment: FileViewFragment) : (DialogInterface) -> Unit {
            override fun invoke(dialog: DialogInterface) {
                fragment.retryOpen()
            }
        }

        /**
         * Choosing "install" calls openFile(file, false) and "open in other app" calls
         * openFile(file, true). Choosing cancel (index 2) does nothing.
         */
        private class FileActionDialog(private val activity: FileActivity, private val file: File) : Function1<AlertBuilder<*>, Unit> {

            override fun invoke(builder: AlertBuilder<*>) {
                with(builder) {
                    isCancelable = true
                    items(listOf(
                        Dimens.getString(R.string.install),
                        Dimens.getString(R.string.open_in_other_app),
                        Dimens.getString(R.string.cancel)
                    )) { _, i ->
                        if (i == 2) return@items
                        activity.openFile(file, i == 1)
                    }
                }
            }
        }

        private class ExtractResultHandler(private val errorMessage: Ref.ObjectRef<String?>, private val fragment: FileViewFragment) : Runnable {
            override fun run() {
                // A null or empty message counts as success. The list is refreshed in both cases.
                if (errorMessage.element.isNullOrEmpty()) {
                    fragment.activity?.showSuccessToast(R.string.success)
                } else {
                    fragment.showExtractError(errorMessage.element!!)
                }
                fragment.refreshList()
            }
        }

        private class OpenFileAccessSettings(private val fragment: FileViewFragment) : (DialogInterface) -> Unit {
            override fun invoke(dialog: DialogInterface) {
                // This opens the system all-files access settings, and the result returns to the
                // fragment under this request code.
                fragment.startActivityForResult(Intent(ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), 30358)
            }
        }
    }
}

/**
 * Canonical paths resolve ".." and symbolic links. For example, folder /a/b with entry "../c"
 * becomes /a/c, which does not start with "/a/b/", so the entry is rejected.
 */
private fun isInsideFolder(folder: File, file: File): Boolean {
    val basePath = folder.canonicalFile.path
    val targetPath = file.canonicalFile.path
    // The trailing separator stops a sibling such as /a/bc from matching /a/b. The folder itself
    // counts as inside.
    val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
    return targetPath == basePath || targetPath.startsWith(prefix)
}
