/*
 * Lists one folder's files under a sort header row and turns each tap into an action: opening a
 * folder through the delegate, showing documents, images or ebooks, confirming extraction of an
 * archive, or offering install, plain text or another app. Zip archives are unpacked with zip4j
 * inside a doAsync block, and other formats with 7-Zip-JBinding on an ExtractThread that reports
 * back through onExtractFinished on the main thread. Copy, move, zip and delete take their files
 * from pendingFiles or from selectedPositions and pass them to dialog actions and background
 * tasks. Adapter position 0 is the header, so currentFiles[i] is shown at position i + 1, and
 * every index conversion here adds or subtracts that one.
 */
package alook.browser.filelist

import alook.browser.AppContext
import alook.browser.BaseActivity
import alook.browser.DialogBuilders
import alook.browser.FileUtils
import alook.browser.R
import alook.browser.Res
import alook.browser.Utils
import alook.browser.ebook.TxtEpubReaderActivity
import alook.browser.files.activity.FileActivity
import alook.browser.files.activity.FileViewAndEditActivity
import alook.browser.files.activity.MoveFileActivity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.kaopiz.kprogresshud.KProgressHUD

import org.jetbrains.anko.dip
import common.EbookFormats

import app.file.FileTypes
import filetype.NameComparator

import gallery.ImageItem

import handlers.SpecialFileOpener

import logging.ErrorLog

import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.jvm.internal.Ref
import kotlin.math.min

import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.FileHeader
import net.sf.sevenzipjbinding.ExtractAskMode
import net.sf.sevenzipjbinding.ExtractOperationResult
import net.sf.sevenzipjbinding.IArchiveExtractCallback
import net.sf.sevenzipjbinding.ICryptoGetTextPassword
import net.sf.sevenzipjbinding.IInArchive
import net.sf.sevenzipjbinding.ISequentialOutStream
import net.sf.sevenzipjbinding.PropID
import net.sf.sevenzipjbinding.SevenZip
import net.sf.sevenzipjbinding.SevenZipException
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.recyclerview.v7._RecyclerView
import org.jetbrains.anko.runOnUiThread

import storage.BookmarkImportAction
import storage.Storage

import theme.Colors

import ui.ActionMenu
import ui.Alerts
import ui.BottomBar
import ui.FileCell
import ui.SegmentBar
import ui.SegmentBarListener

import viewkit.IconButtons
import viewkit.TextSetup

/**
 * Holds the open folder, its sorted listing, the selection and the highlight. It is also the
 * SegmentBarListener for the header's sort bar, so changes of sort tab arrive in
 * onSegmentSelected.
 */
class FileListFragment : Fragment(), SegmentBarListener {

    /**
     * Being lateinit, this must be set before a folder or document is opened, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var delegate: FileListDelegate
    /**
     * onResume reads its path, so it must be set before the fragment resumes; reloadFiles lists
     * it.
     */
    lateinit var folder: File
    /**
     * Created in onCreateView. reloadFiles, setHighlightedFile and the tasks rely on it for change
     * notifications.
     */
    lateinit var adapter: FileListAdapter
    /**
     * Files waiting for a copy or move. moveFiles and the copy menu item set it, and
     * cacheActionFiles reads it back, giving an empty list when it is null.
     */
    var pendingFiles: List<File>? = null
    lateinit var recyclerView: _RecyclerView
    /**
     * When true, rows bind as checkable items that toggle selectedPositions instead of opening the
     * file, and updateEditToolbar shows the edit toolbar.
     */
    var editMode = false
    @JvmField
    var reverseOrder = false
    @JvmField
    var showHiddenFiles = false
    /**
     * A row is drawn checked outside edit mode when its file equals this. setHighlightedFile
     * changes it, and onDestroy clears it.
     */
    @JvmField var highlightedFile: File? = null
    /**
     * The file applyPendingAction should reveal. It is used once and then set back to null.
     */
    var scrollToFile: File? = null
    /**
     * Checked before zipMode, so the revealed file is zipped only when this is false and zipMode
     * is true.
     */
    var openOnReveal: Boolean = true
    var zipMode: Boolean = false
    @JvmField
    var extractThread: Thread? = null

    /**
     * A null or empty message shows nothing.
     */
    fun showErrorMessage(message: String?) {
        if (!message.isNullOrEmpty()) {
            Alerts.showAlert(requireActivity(), message, Res.string(R.string.failed), ErrorAlertInit)
        }
    }

    /**
     * Runs on the main thread after an extraction ends and does nothing once the fragment is no
     * longer added or is detached. A failure opens an input dialog that offers a retry, and a
     * success shows a toast. The list is reloaded in both cases.
     */
    fun onExtractFinished(
        error: Exception?,
        file: File,
        isFirstAttempt: Boolean,
        retryFlag: Boolean
    ) {
        if (isAdded && !isDetached) {
            if (error != null) {
                val extension = Utils.lowerExtension(file)
                var title = R.string.extract_failed
                var message = error.localizedMessage
                var hint = R.string.password_is_optional
                var button = R.string.retry
                // A password failure is either a WrongPasswordException raised by ExtractThread or
                // a zip4j ZipException whose text contains "Wrong Password". Any other error keeps
                // the extract_failed title, the error's own text, the password_is_optional hint
                // and a retry button.
                if (error is WrongPasswordException ||
                    error is ZipException && message != null && message.contains("Wrong Password")
                ) {
                    // On the first attempt only ask for the password, without an error text
                    message = if (isFirstAttempt) {
                        null
                    } else {
                        // On a later attempt the message becomes the input_password text, then " :
                        // ", then the error text. The title stays extract_failed, because only a
                        // first attempt switches it to input_password.
                        getString(R.string.input_password) + " : " + error.localizedMessage
                    }
                    button = R.string.ok
                    if (isFirstAttempt) {
                        title = R.string.input_password
                    }
                    hint = R.string.password
                }
                val hostActivity = activity
                if (hostActivity != null) {
                    // The dialog's action is an ExtractRetryAction made from the lowercase
                    // extension, retryFlag, the archive and this fragment.
                    Alerts.showInputAlert(
                        hostActivity,
                        null,
                        title,
                        hint,
                        message,
                        button,
                        ExtractRetryAction(extension, retryFlag, file, this)
                    )
                }
            } else {
                val hostActivity = activity
                if (hostActivity != null) {
                    Utils.showToast(hostActivity, R.string.extract_success)
                }
            }
            // Reloads so that a new output folder shows up, or so that a folder deleted after a
            // failed run disappears.
            reloadFiles()
        }
    }

    override fun onDestroy() {
        // Drops the delayed highlight callbacks posted by applyPendingAction, so none of them runs
        // on a destroyed fragment.
        mainHandler.removeCallbacksAndMessages(null)
        highlightedFile = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // On API 30 and later without all-files access, any folder whose path does not contain the
        // download location's path gets the permission prompt, and the pending action is skipped.
        // The check is a substring test, so a subfolder of the download folder still passes and
        // goes on to applyPendingAction.
        if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
            val folderPath = folder.absolutePath
            val downloadPath = Storage.downloadLocation.absolutePath
            if (!folderPath.contains(downloadPath)) {
                Alerts.showConfirm(
                    requireActivity(),
                    R.string.manage_file_permission_hint,
                    R.string.hint,
                    PermissionAlertAction(this)
                )
                return
            }
        }
        applyPendingAction()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // The adapter was created in onCreateView, so the listing can now be loaded into it.
        reloadFiles()
    }

    fun confirmDelete(
        files: ArrayList<File>
    ) {
        // Nothing is deleted here. The list goes to DeleteFilesAction, which the confirm dialog
        // runs only when the user agrees.
        Alerts.showConfirm(
            requireActivity(),
            R.string.are_you_sure_to_delete_,
            null,
            DeleteFilesAction(this, files)
        )
    }

    /**
     * Extracts a non-zip archive through 7-Zip-JBinding on a separate thread, with a cancellable
     * determinate progress HUD. The output folder is placed beside the archive and named by
     * Utils.uniqueFile from the archive's name without its extension, so for a.rar the name is
     * derived from "a".
     */
    fun extractArchive(
        file: File,
        password: String,
        isFirstAttempt: Boolean,
        retryFlag: Boolean
    ) {
        val activity = fileActivity
        val hud = KProgressHUD(activity)
        hud.setStyle(KProgressHUD.Style.BAR_DETERMINATE)
        hud.setCancellable(ExtractCancelListener(this))
        hud.show()

        val outDirectory = Utils.uniqueFile(
            file.parentFile,
            file.nameWithoutExtension
        )
        // The folder is created before the thread starts, and the thread deletes it again if
        // extraction fails.
        outDirectory.mkdirs()

        val thread = ExtractThread(
            file = file,
            password = password,
            outDir = outDirectory,
            hud = hud,
            owner = this,
            isFirstAttempt = isFirstAttempt,
            retryFlag = retryFlag
        )
        thread.priority = Thread.MAX_PRIORITY
        thread.start()
        // Kept so that other code can reach the running thread. A later call replaces it.
        extractThread = thread
    }

    /**
     * These views are all assigned in onCreateView.
     */
    lateinit var hiddenToggle: TextView
    lateinit var addButton: ImageButton
    lateinit var editToolbar: View
    lateinit var zipButton: TextView
    lateinit var moveButton: TextView
    lateinit var deleteButton: ImageButton

    @JvmField
    var currentFiles = arrayOf<File>()
    /**
     * sortType uses the sort bar's tab index: 0 sorts by date, 1 by name (SORT_BY_NAME) and 2 by
     * size (SORT_BY_SIZE).
     */
    private val SORT_BY_NAME = 1
    private val SORT_BY_SIZE = 2
    var sortType = 0
    @JvmField
    var selectedPositions = ArrayList<Int>()

    /**
     * The cast throws if the fragment has no host activity or its host is not a FileActivity.
     */
    val fileActivity: FileActivity
        get() = activity as FileActivity

    /**
     * Unpacks a zip with zip4j on a doAsync worker. The HUD's cancel listener sets the captured
     * cancelled flag, which is checked before each entry, so a cancel takes effect only after the
     * entry in progress is finished.
     */
    fun extractZipFile(
        zipFile: ZipFile,
        file: File
    ) {
        var cancelled = false

        val activity = fileActivity
        val hud = KProgressHUD(activity)
        hud.setStyle(KProgressHUD.Style.BAR_DETERMINATE)
        hud.setCancellable(DialogInterface.OnCancelListener { cancelled = true })
        hud.show()

        doAsync {
            var error: Exception? = null
            val outDirectory = Utils.uniqueFile(
                file.parentFile,
                file.nameWithoutExtension
            )

            try {
                outDirectory.mkdirs()

                val fileHeaders = zipFile.fileHeaders
                val size = fileHeaders.size
                for (i in 0 until size) {
                    if (cancelled) {
                        break
                    }
                    val fileHeader = fileHeaders[i] as FileHeader

                    // Posts a progress update for entry i to the UI thread before that entry is
                    // extracted.
                    requireActivity().runOnUiThread(UnzipProgressUpdate(hud, fileHeader, i, fileHeaders))

                    // Entries must not end up outside the target folder
                    val rootPath = outDirectory.canonicalPath
                    // Both paths are canonical, so "../" parts and links are resolved first. An
                    // entry such as "../x.txt" resolves to a path outside the root and throws. The
                    // separator is appended so that a root ending in "/book" does not accept a
                    // sibling such as "/book2/x".
                    val entryPath = File(outDirectory, fileHeader.fileName).canonicalPath
                    if (entryPath != rootPath && !entryPath.startsWith(rootPath + File.separator)) {
                        throw ZipException("Entry is outside of the target folder: ${fileHeader.fileName}")
                    }

                    zipFile.extractFile(fileHeader, outDirectory.path)
                }
            } catch (e: Exception) {
                // Any failure, including the path check above, removes the whole output folder, so
                // no partial extraction is left. The exception then goes to UnzipFinishedAction.
                outDirectory.deleteRecursively()
                error = e
            }

            requireActivity().runOnUiThread(
                UnzipFinishedAction(
                    hud,
                    this@FileListFragment,
                    error,
                    file
                )
            )
        }
    }

    /**
     * Marks password failures, so onExtractFinished asks for a password instead of showing a plain
     * retry.
     */
    class WrongPasswordException(message: String) : Exception(message)

    /**
     * Writes each chunk that 7-Zip hands over to the item's file and reports the whole chunk as
     * consumed. A null or empty chunk raises a SevenZipException, which stops extraction.
     */
    class ArchiveOutStream(private val stream: FileOutputStream) : ISequentialOutStream {
        override fun write(data: ByteArray?): Int {
            if (data == null || data.isEmpty()) throw SevenZipException(
                "null data"
            )
            stream.write(data)
            return data.size
        }
    }

    /**
     * Opens the archive with 7-Zip-JBinding, extracts every item into outDir, then dismisses the
     * HUD and calls owner.onExtractFinished on the main thread with the recorded error, or with
     * null on success.
     */
    class ExtractThread(
        val file: File,
        val password: String,
        val outDir: File,
        val hud: KProgressHUD,
        val owner: FileListFragment,
        val isFirstAttempt: Boolean,
        val retryFlag: Boolean
    ) : Thread() {

        /**
         * Written by the callback when an item fails, and by run's catch block unless it already
         * holds a WrongPasswordException.
         */
        var error: Exception? = null

        override fun run() {
            Looper.prepare()

            var archive: IInArchive? = null
            try {
                val rac =
                    RandomAccessFile(
                        file,
                        "r"
                    )
                val rafis =
                    RandomAccessFileInStream(
                        rac
                    )
                // A null format lets 7-Zip-JBinding detect the archive type itself. The password
                // is supplied at open time so that archives with encrypted headers can be read.
                val inArchive = SevenZip.openInArchive(null, rafis, password)
                archive = inArchive
                val numberOfItems = inArchive.numberOfItems

                // The first file entry tells whether the archive is encrypted
                var encrypted = false
                var i = 0
                // Folders are skipped, and the first file item alone decides the encrypted flag.
                // An encrypted item with an empty password fails at once with
                // WrongPasswordException, before any data is written. If every item is a folder,
                // encrypted stays false.
                while (i < numberOfItems) {
                    if (inArchive.getProperty(i, PropID.IS_FOLDER) == true) {
                        i++
                        continue
                    }

                    encrypted = inArchive.getProperty(i, PropID.ENCRYPTED) == true
                    if (encrypted && password.isEmpty()) {
                        throw WrongPasswordException(Res.string(R.string.password_invalid))
                    }

                    break
                }

                // A null index array means every item, and false means real extraction rather than
                // a test run.
                inArchive.extract(
                    null,
                    false,
                    ArchiveExtractCallback(
                        encrypted,
                        inArchive,
                        numberOfItems
                    )
                )

                inArchive.close()
                rafis.close()
            } catch (e: Exception) {
                // Closes the archive and removes the partial output. A WrongPasswordException
                // already recorded by the callback is kept, because the exception that reaches
                // this catch can be a different one.
                archive?.close()
                outDir.deleteRecursively()
                if (error !is WrongPasswordException) {
                    error = e
                }
            }

            // Runs even after a failure, so the HUD is always dismissed and the fragment always
            // hears the result.
            AppContext.get().runOnUiThread {
                hud.dismiss()
                owner.onExtractFinished(
                    error,
                    file,
                    isFirstAttempt,
                    retryFlag
                )
            }
        }

        /**
         * 7-Zip calls getStream for each item and then setOperationResult for it. It also asks
         * cryptoGetTextPassword for the thread's password whenever an item needs one.
         */
        inner class ArchiveExtractCallback(
            private val encrypted: Boolean,
            private val inArchive: IInArchive,
            private val numberOfItems: Int
        ) : IArchiveExtractCallback, ICryptoGetTextPassword {

            override fun cryptoGetTextPassword(): String = password

            /**
             * The output file of the item being extracted. setOperationResult closes it.
             */
            private var currentStream: FileOutputStream? = null

            override fun getStream(
                index: Int,
                extractAskMode: ExtractAskMode
            ): ISequentialOutStream? {
                val filePath = inArchive.getStringProperty(index, PropID.PATH)
                val isFolder = inArchive.getProperty(index, PropID.IS_FOLDER) == true
                val file = File(outDir, filePath)
                // Entries must not end up outside the target folder
                val rootPath = outDir.canonicalPath
                val filePathOnDisk = file.canonicalPath
                // Applies the same canonical path rule as the zip path, raised as a
                // SevenZipException so that 7-Zip aborts.
                if (filePathOnDisk != rootPath && !filePathOnDisk.startsWith(rootPath + File.separator)) {
                    throw SevenZipException("Entry is outside of the target folder: $filePath")
                }
                AppContext.get().runOnUiThread {
                    hud.setLabel(filePath)
                    // The percentage comes from the item index. Index 5 of 20 items gives 5 * 1.0
                    // / 20 * 100 = 25.
                    hud.setProgress((index * 1.0 / numberOfItems * 100).toInt())
                }

                // A folder item gets its directory created, and returning null gives it no output
                // stream. A file item gets its parent directories first, because entries may come
                // before their folders.
                return if (isFolder) {
                    file.mkdirs()
                    null
                } else {
                    file.parentFile!!.mkdirs()
                    ArchiveOutStream(FileOutputStream(file).also { currentStream = it })
                }
            }

            override fun prepareOperation(extractAskMode: ExtractAskMode) {
            }

            /**
             * The stream is closed before the result is checked, so the file is closed on success
             * and on failure alike.
             */
            override fun setOperationResult(extractOperationResult: ExtractOperationResult) {
                currentStream?.close()
                currentStream = null
                if (extractOperationResult == ExtractOperationResult.OK) {
                    return
                }
                // In an archive marked encrypted, any failure counts as a wrong password, is
                // recorded and is thrown to stop extraction. Other failures are only recorded and
                // extraction goes on: the output stays, and run still reports the error.
                if (encrypted || extractOperationResult == ExtractOperationResult.WRONG_PASSWORD) {
                    val wrongPassword = WrongPasswordException(extractOperationResult.toString())
                    error = wrongPassword
                    throw wrongPassword
                }
                error = Exception(extractOperationResult.toString())
            }

            /**
             * Left empty, because progress is driven from getStream instead.
             */
            override fun setTotal(total: Long) {
            }

            override fun setCompleted(complete: Long) {
            }
        }
    }

    /**
     * Chooses how to open a file in a fixed order: missing files are ignored, folders go to the
     * delegate, then SpecialFileOpener, then HTML bookmark files, then the type from
     * FileTypes.typeOf.
     */
    fun openFile(
        b: File
    ) {
        // Returns silently when the host is not a FileActivity.
        val activity = activity as? FileActivity ?: return
        if (!b.exists()) {
            return
        }
        if (b.isDirectory) {
            delegate.openFolder(this, b)
            return
        }

        // When tryOpen returns true the file has been handled. The lambda given to it opens the
        // file in FileViewAndEditActivity.
        if (
            SpecialFileOpener.tryOpen(
                activity,
                b
            ) {
                startActivity(requireActivity().intentFor<FileViewAndEditActivity>("file" to b))
            }
        ) {
            return
        }

        val openAsText = {
            startActivity(requireActivity().intentFor<FileViewAndEditActivity>("file" to b))
        }

        val extension = Utils.lowerExtension(b)
        var firstLines: String? = null
        // Only names whose extension contains "htm" have their head read, and the text is kept
        // only if it holds one of the two bookmark markers. A plain web page therefore ends with
        // null and falls through to the type switch.
        if (extension.contains("htm")) {
            firstLines = FileUtils.readHead(b)
            if (
                !(firstLines != null && firstLines.contains("NETSCAPE-Bookmark-file")) &&
                !(firstLines != null && firstLines.contains("Bookmarks"))
            ) {
                firstLines = null
            }
        }

        if (!firstLines.isNullOrEmpty()) {
            // Offers a bookmark import. openAsText is passed along so the same file can also be
            // opened as text.
            Alerts.showAlert(
                activity,
                b.name,
                null,
                BookmarkImportAction(
                    activity,
                    b,
                    firstLines,
                    openAsText
                )
            )
            return
        }

        when (FileTypes.typeOf(b.name)) {
            // Text and web documents
            0, 1 -> {
                // The delegate gets the tapped file together with every file of type 0 or 1, in
                // the current sort order.
                val files =
                    currentFiles.filter {
                        FileTypes.typeOf(it.name) == 1 ||
                                FileTypes.typeOf(it.name) == 0
                    }
                delegate.openDocuments(b, files)
                return
            }

            // Images
            2 -> {
                val images = currentFiles.filter {
                    FileTypes.typeOf(it.name) == 2
                }

                // If the tapped file is not among the images, indexOf gives -1, and maxOf makes
                // the viewer start at 0.
                activity.showImageViewer(
                    maxOf(images.indexOf(b), 0),
                    ArrayList(images.map { ImageItem(it.path, it.name) }),
                    true,
                    null
                )
                return
            }

            // Documents and ebooks
            3 -> {
                val extensionName = Utils.lowerExtension(b)
                if (EbookFormats.extensions.contains(extensionName)) {
                    // A .txt ebook gets a choice between the built-in reader and the default
                    // opener, through EbookChoiceListener. Other ebook formats go straight to
                    // TxtEpubReaderActivity.
                    if (Utils.lowercase(b.extension) == "txt") {
                        val builder = DialogBuilders.create(activity, true)
                        builder.setTitle(b.name)

                        val items: Array<CharSequence> = arrayOf(
                            Res.string(R.string.ebook_reader),
                            Res.string(R.string.open_by_default)
                        )

                        builder.setItems(items, EbookChoiceListener(this, b))
                        builder.create().show()
                    } else {
                        startActivity(requireActivity().intentFor<TxtEpubReaderActivity>("file" to b))
                    }
                } else if (
                    FileTypes.isText(b)
                ) {
                    startActivity(requireActivity().intentFor<FileViewAndEditActivity>("file" to b))
                } else {
                    activity.openInOtherApp(b, true)
                }
                return
            }

            // Archives
            4 -> {
                val extractTo = String.format(
                    getString(R.string.are_you_sure_to_extract_),
                    b.name
                )

                // Extraction starts only after the user confirms, through ExtractConfirmAction
                // with the lowercase extension.
                val go = ExtractConfirmAction(Utils.lowerExtension(b), this, b)

                Alerts.showAlert(requireActivity(), extractTo, null, go)
                return
            }

            else -> {
                // Packages ending in apk or xapk get a cancelable menu with install, open in
                // another app and cancel, handled by ApkChoiceAction.
                if (
                    Utils.lowerExtension(b) == "apk" ||
                    Utils.lowerExtension(b) == "xapk"
                ) {
                    Alerts.showAlert(activity, "", b.name) {
                        isCancelable = true
                        items(
                            listOf(
                                Res.string(R.string.install),
                                Res.string(R.string.open_in_other_app),
                                Res.string(R.string.cancel)
                            ),
                            ApkChoiceAction(activity, b)
                        )
                    }
                    return
                }

                // Any other type may be opened as plain text or in another app, through
                // OpenChoiceListener.
                val builder = DialogBuilders.create(activity, true)

                builder.setCancelable(true)
                builder.setTitle(b.name)

                val items: Array<CharSequence> = arrayOf(
                    getString(R.string.open_as_plain_text),
                    getString(R.string.open_in_other_app)
                )

                builder.setItems(items, OpenChoiceListener(activity, this, b))
                builder.create().show()
            }
        }
    }

    /**
     * Main-looper handler for the highlight timing. Every callback is removed at each reveal and
     * in onDestroy.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Reveals scrollToFile once: it scrolls the row toward the middle of the list, then runs the
     * open or zip step. That step runs even when the file is not listed. For a file at
     * currentFiles index 4, the scroll goes to adapter position 5.
     */
    fun applyPendingAction() {
        val file = scrollToFile ?: return

        var index = currentFiles.indexOf(file)
        if (index != -1) {
            // Old pending highlights are dropped and the current highlight is cleared, so two
            // reveals never overlap.
            mainHandler.removeCallbacksAndMessages(null)
            setHighlightedFile(null)
            val manager = recyclerView.layoutManager as LinearLayoutManager
            index++
            manager.scrollToPositionWithOffset(
                index,
                recyclerView.measuredHeight / 2
            )

            // The highlight is applied 70 ms after the scroll request, and CacheClearTask follows
            // 1000 ms after that.
            mainHandler.postDelayed({
                setHighlightedFile(file)
                // A second later the highlight is taken off, unless another file has it by then.
                mainHandler.postDelayed(CacheClearTask(0, this, file), 1000L)
            }, 70L)
        }

        if (openOnReveal) {
            openFile(file)
        } else if (zipMode) {
            zipFiles(listOf(file))
        }
        // Cleared so that the next onResume does not reveal or open the same file again.
        scrollToFile = null
    }

    /**
     * Rebinds only the rows whose highlight state changed: the old file and the new one.
     * distinct() stops a double notify when both are the same file, and files that are not listed
     * are skipped.
     */
    fun setHighlightedFile(
        file: File?
    ) {
        val previous = highlightedFile
        highlightedFile = file
        for (changed in listOfNotNull(previous, file).distinct()) {
            val index = currentFiles.indexOf(changed)
            if (index >= 0) {
                adapter.notifyItemChanged(index + 1)
            }
        }
    }

    /**
     * Maps positions back to files in the order they were selected. Positions [3, 1] give
     * currentFiles[2], then currentFiles[0].
     */
    val selectedFiles: ArrayList<File>
        get() {
            val files = ArrayList<File>()
            for (pos in selectedPositions) {
                files.add(currentFiles[pos - 1])
            }
            return files
        }

    /**
     * Builds the per-file action menu. Its message is the modified time and, for a file, also the
     * size: a 2048-byte file shows "2048B (", then FileUtils.formatSize's text, ") / ", and the
     * time.
     */
    fun showFileMenu(
        b: File,
        anchor: View
    ) {
        val activity = activity as? FileActivity ?: return
        val menu = ActionMenu.create(
            anchor,
            activity
        )
        menu.title = b.name

        var size =
            SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss"
            ).format(
                Date(
                    b.lastModified()
                )
            )

        if (b.isFile) {
            size = "${b.length()}B (${FileUtils.formatSize(b.length())}) / $size"
        }
        menu.message = size

        // Only files can be sent; folders get no send item.
        if (
            !b.isDirectory
        ) {
            menu.addItem(
                R.string.send
            ) {
                (activity as? BaseActivity)?.shareFile(b)
            }
        }

        menu.addItem(
            R.string.rename
        ) {
            val suffix = b.extension
            val text =
                Alerts.showEditAlert(
                    activity,
                    b.name,
                    R.string.rename,
                    R.string.filename,
                    onConfirm = RenameAction(
                        activity,
                        this,
                        b,
                        suffix
                    )
                )
            // Select the name without its extension
            if (!b.isDirectory && b.extension.isNotEmpty()) {
                // For "notes.txt", the length 9 minus the extension length 3 minus 1 for the dot
                // gives the selection 0..5, which is "notes".
                text.setSelection(0, b.name.length - b.extension.length - 1)
            } else {
                text.setSelection(0, b.name.length)
            }
        }

        menu.addItem(
            R.string.zip
        ) {
            zipFiles(arrayListOf(b))
        }

        menu.addItem(
            R.string.move
        ) {
            moveFiles(arrayListOf(b), true)
        }
        // Copies the file into the folder it is already in: pendingFiles is set and CopyFilesTask
        // runs with the current folder as its target.
        menu.addItem(
            R.string.copy
        ) {
            pendingFiles = arrayListOf(b)
            val target = folder
            val hostActivity = this.activity
            if (hostActivity != null) {
                Utils.showLoading(hostActivity)
            }
            doAsync(task = CopyFilesTask(this, target))
        }

        menu.addItem(
            R.string.copy_to
        ) {
            moveFiles(arrayListOf(b), false)
        }

        menu.addItem(
            R.string.open_in_other_app
        ) {
            activity.openInOtherApp(b, true)
        }

        menu.addItem(
            R.string.delete,
            true
        ) {
            confirmDelete(arrayListOf(b))
        }

        menu.show()
    }

    /**
     * Stores the files, then opens MoveFileActivity with action 1 for a move or 0 for a copy. The
     * chosen folder comes back in onActivityResult under request code 1010. The activity!! throws
     * if the fragment is detached.
     */
    fun moveFiles(
        files: ArrayList<File>,
        doMove: Boolean
    ) {
        pendingFiles = files

        val intent =
            Intent(
                activity!!,
                MoveFileActivity::class.java
            )
        intent.putExtra(
            "action",
            if (doMove) 1 else 0
        )

        startActivityForResult(intent, 1010)
    }

    /**
     * currentFiles is assigned the same array that is sorted afterwards, so sorting in place also
     * reorders what the adapter shows. By default, date and size sorts put the newest and largest
     * first, and reverseOrder flips them. For names, NameComparator sorts and reverseOrder
     * reverses the result. Any other sortType keeps the order the listing came in.
     */
    fun reloadFiles() {
        try {
            val files = Utils.listFiles(
                folder,
                showHiddenFiles
            )
            currentFiles = files

            if (
                sortType == 0
            ) {
                if (reverseOrder) {
                    files.sortBy { it.lastModified() }
                } else {
                    files.sortByDescending { it.lastModified() }
                }
            } else if (
                sortType == SORT_BY_NAME
            ) {
                files.sortWith(NameComparator())
                if (reverseOrder) {
                    currentFiles.reverse()
                }
            } else if (
                sortType == SORT_BY_SIZE
            ) {
                if (reverseOrder) {
                    files.sortBy { it.length() }
                } else {
                    files.sortByDescending { it.length() }
                }
            }

            selectedPositions.clear()
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            ErrorLog.log(e)
        }
    }

    /**
     * Hides the edit toolbar outside edit mode. In edit mode, delete, move and zip are enabled
     * only while something is selected.
     */
    fun updateEditToolbar() {
        Utils.setGone(editToolbar, !editMode)

        if (editMode) {
            val hasSelection = selectedPositions.isNotEmpty()
            deleteButton.isEnabled = hasSelection
            moveButton.isEnabled = hasSelection
            zipButton.isEnabled = hasSelection

            // When the selection count equals the file count, the host button reads deselect all.
            // For example, 3 of 3 selected shows deselect all, and 2 of 3 shows select all.
            if (selectedPositions.size == currentFiles.size) {
                fileActivity.selectAllDeselectAllBtn.setText(R.string.deselect_all)
            } else {
                fileActivity.selectAllDeselectAllBtn.setText(R.string.select_all)
            }
        }
    }

    /**
     * Asks for an optional password, then zips the files on a doAsync worker with ZipFilesTask.
     * The HUD's maximum is the file count, so 4 files give a maximum of 4. The Ref.BooleanRef lets
     * the cancel listener and the task share a single cancel flag.
     */
    fun zipFiles(
        files: List<File>
    ) {
        val hostActivity = activity ?: return

        Alerts.showInputAlert(
            hostActivity,
            null,
            R.string.input_password,
            R.string.optional,
            getString(R.string.password_is_optional),
            R.string.zip
        ) { password ->
            val cancelled = Ref.BooleanRef()
            val activity = fileActivity
            val hud = KProgressHUD(activity)
            hud.setStyle(KProgressHUD.Style.BAR_DETERMINATE)
            hud.setCancellable(DialogInterface.OnCancelListener { cancelled.element = true })
            hud.setMaxProgress(files.size)
            hud.show()

            doAsync(task = ZipFilesTask(files, this, password, cancelled, hud))
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Request 30358 returns from the all-files access screen on API 30 and later. When access
        // was granted, the pending action runs and the list reloads; otherwise the prompt appears
        // again.
        if (requestCode == 30358 && Build.VERSION.SDK_INT >= 30) {
            if (
                Environment.isExternalStorageManager()
            ) {
                applyPendingAction()
                reloadFiles()
            } else {
                Alerts.showConfirm(
                    requireActivity(),
                    R.string.manage_file_permission_hint,
                    R.string.hint,
                    PermissionAlertAction(this)
                )
            }
            return
        }

        // Everything else is ignored unless it is an OK result of the folder picker with data.
        if (requestCode != 1010 || resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        // A missing action extra counts as 1, which is a move. The target folder comes back as a
        // Serializable File under "folder".
        val doMove = data.getIntExtra("action", 1) == 1
        val targetFolder = data.getSerializableExtra("folder") as File

        val hostActivity = activity
        if (hostActivity != null) {
            Utils.showLoading(hostActivity)
        }
        if (doMove) {
            doAsync(task = MoveFilesTask(this, targetFolder))
        } else {
            doAsync(task = CopyFilesTask(this, targetFolder))
        }
    }

    /**
     * Builds the view in code. A full-size RelativeLayout holds the list, which stops one bar
     * height above the bottom, and a bottom bar with the hidden-files toggle and the add button.
     * An edit toolbar is stacked in that same bottom slot. Without a container, no view is made.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        container ?: return null
        val context = container.context ?: return null

        val root = _RelativeLayout(AnkoInternals.wrapContextIfNeeded(context, 0))
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT in these layout params.
        root.layoutParams =
            RelativeLayout.LayoutParams(
                -1,
                -1
            )
        root.setBackgroundColor(
            Colors.barBackground
        )

        val list = _RecyclerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
        list.layoutParams =
            RecyclerView.LayoutParams(
                -1,
                -1
            )
        list.setBackgroundColor(
            Colors.listBackground
        )
        list.layoutManager =
            LinearLayoutManager(
                list.context,
                RecyclerView.VERTICAL,
                false
            )
        adapter = FileListAdapter()
        list.adapter = adapter
        AnkoInternals.addView(root, list)
        // The list's params are replaced after it is added, so the bottom margin keeps the last
        // rows from being covered by the bottom bar.
        list.layoutParams =
            RelativeLayout.LayoutParams(
                -1,
                -1
            ).apply {
                bottomMargin = Res.barHeight
            }
        recyclerView = list

        val bottomBar = BottomBar(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0),
            true,
            false
        )
        // The label is set only once here, from showHiddenFiles as it is at creation time.
        val title = AppContext.get().getString(
            if (showHiddenFiles) {
                R.string.hide_hidden_files
            } else {
                R.string.show_hidden_files
            }
        )
        val toggle = TextView(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(bottomBar), 0),
            null
        )
        toggle.text = title
        TextSetup.setup(
            toggle,
            Gravity.CENTER,
            15f,
            true
        )
        toggle.setTextColor(
            Colors.stateList(Colors.tint, Colors.tintPressed, Colors.tintDisabled)
        )
        val minWidth = Res.buttonMinWidth
        toggle.minimumWidth = minWidth
        toggle.setPadding(
            toggle.context.dip(12),
            0,
            toggle.context.dip(12),
            0
        )
        Utils.applyRipple(toggle)
        toggle.setOnClickListener(alook.browser.ebook.ChapterNavClickListener(1, this))
        AnkoInternals.addView(bottomBar, toggle)
        toggle.layoutParams =
            FrameLayout.LayoutParams(
                -2,
                -1
            ).apply {
                marginStart = Res.horizontalMargin
            }
        hiddenToggle = toggle

        val add = IconButtons.create(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(bottomBar), 0),
            null,
            R.drawable.ic_action_add
        )
        // The icon is wrapped in a LayerDrawable that caps each side at 40 dp and centres it. At
        // density 3, a 144 px icon is shrunk to dip(40) = 120 px, while a 90 px icon keeps its
        // size.
        val addIcon: Drawable = add.drawable
        val addIconSize = add.context.dip(40)
        val addLayers = LayerDrawable(arrayOf(addIcon))
        addLayers.setLayerSize(
            0,
            min(addIcon.intrinsicWidth, addIconSize),
            min(addIcon.intrinsicHeight, addIconSize)
        )
        addLayers.setLayerGravity(0, Gravity.CENTER)
        add.setImageDrawable(addLayers)
        add.scaleType = ImageView.ScaleType.CENTER
        add.imageTintList = Colors.stateList(Colors.tint, Colors.tintPressed, Colors.tintDisabled)
        add.minimumWidth = minWidth
        Utils.applyRipple(add)
        add.setPadding(0, 0, 0, 0)
        add.setOnClickListener(AddButtonListener(0, this))
        AnkoInternals.addView(bottomBar, add)
        add.layoutParams =
            FrameLayout.LayoutParams(
                Res.barHeight,
                -1
            ).apply {
                gravity = Gravity.END
                marginEnd = Res.horizontalMargin
            }
        addButton = add
        addActionButton = add

        AnkoInternals.addView(root, bottomBar)
        bottomBar.layoutParams =
            RelativeLayout.LayoutParams(
                -1,
                Res.barHeight
            ).apply {
                // Pins the bar to the bottom of the root.
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }

        val toolbar = BottomBar(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0),
            true,
            false
        )
        // The edit toolbar starts gone. It was added after the bottom bar, so when
        // updateEditToolbar shows it, it is drawn over the same slot.
        Utils.setGone(toolbar, true)

        val zip = TextView(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(toolbar), 0),
            null
        )
        zip.text = AppContext.get().getString(R.string.zip)
        TextSetup.setup(
            zip,
            Gravity.CENTER,
            15f,
            true
        )
        zip.setTextColor(
            Colors.stateList(Colors.tint, Colors.tintPressed, Colors.tintDisabled)
        )
        zip.minimumWidth = minWidth
        zip.setPadding(
            zip.context.dip(12),
            0,
            zip.context.dip(12),
            0
        )
        Utils.applyRipple(zip)
        // Zips whatever is selected at the moment of the click.
        zip.setOnClickListener {
            zipFiles(
                selectedFiles
            )
        }
        AnkoInternals.addView(toolbar, zip)
        zip.layoutParams =
            FrameLayout.LayoutParams(
                -2,
                -1
            ).apply {
                marginStart = Res.horizontalMargin
            }
        zipButton = zip

        val move = TextView(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(toolbar), 0),
            null
        )
        move.text = AppContext.get().getString(R.string.move)
        TextSetup.setup(
            move,
            Gravity.CENTER,
            15f,
            true
        )
        move.setTextColor(
            Colors.stateList(Colors.tint, Colors.tintPressed, Colors.tintDisabled)
        )
        move.minimumWidth = minWidth
        move.setPadding(
            move.context.dip(12),
            0,
            move.context.dip(12),
            0
        )
        Utils.applyRipple(move)
        // Moves the selection through the folder picker; true means a move, not a copy.
        move.setOnClickListener {
            moveFiles(
                selectedFiles,
                true
            )
        }
        AnkoInternals.addView(toolbar, move)
        move.layoutParams =
            FrameLayout.LayoutParams(
                -2,
                -1
            ).also { params ->
                params.gravity =
                    Gravity.CENTER
            }
        moveButton = move

        val trash = IconButtons.create(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(toolbar), 0),
            null,
            R.drawable.ic_action_trash
        )
        val trashIcon: Drawable = trash.drawable
        val trashIconSize = trash.context.dip(40)
        val trashLayers = LayerDrawable(arrayOf(trashIcon))
        trashLayers.setLayerSize(
            0,
            min(trashIcon.intrinsicWidth, trashIconSize),
            min(trashIcon.intrinsicHeight, trashIconSize)
        )
        trashLayers.setLayerGravity(0, Gravity.CENTER)
        trash.setImageDrawable(trashLayers)
        trash.scaleType = ImageView.ScaleType.CENTER
        trash.imageTintList = Colors.stateList(Colors.tint, Colors.tintPressed, Colors.tintDisabled)
        trash.minimumWidth = minWidth
        Utils.applyRipple(trash)
        trash.setPadding(0, 0, 0, 0)
        // Asks before deleting the current selection.
        trash.setOnClickListener {
            confirmDelete(
                selectedFiles
            )
        }
        AnkoInternals.addView(toolbar, trash)
        trash.layoutParams =
            FrameLayout.LayoutParams(
                Res.barHeight,
                -1
            ).apply {
                marginEnd = Res.horizontalMargin
                gravity = Gravity.END
            }
        deleteButton = trash

        AnkoInternals.addView(root, toolbar)
        toolbar.layoutParams =
            RelativeLayout.LayoutParams(
                -1,
                Res.barHeight
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
        editToolbar = toolbar

        AnkoInternals.addView(context, root)
        return root
    }

    /**
     * Stores the chosen tab under "lastSortType" in the app preferences and re-sorts at once.
     */
    override fun onSegmentSelected(position: Int) {
        sortType = position
        AppContext.prefs().edit().putInt("lastSortType", position)
            .apply()
        reloadFiles()
    }

    /**
     * Position 0 is the sort header and every later position is one file. An empty folder still
     * has one item, the header alone.
     */
    inner class FileListAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() =
            currentFiles.size + 1

        override fun getItemViewType(position: Int): Int =
            if (position == 0) 0 else 1

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder
            // The header is a bar-high frame with the sort SegmentBar centred and a reverse-order
            // button at the end.
            if (viewType == 0) {
                val ankoContext = AnkoContext.create(parent.context, parent)
                val header = _FrameLayout(
                    AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(ankoContext), 0)
                )
                header.layoutParams =
                    FrameLayout.LayoutParams(
                        -1,
                        Res.barHeight
                    )

                header.setBackgroundColor(
                    Colors.barBackground
                )

                header.layoutParams =
                    FrameLayout.LayoutParams(
                        -1,
                        Res.barHeight
                    )

                val sortBar = SegmentBar(
                    SortHeaderHolder.titles,
                    AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(header), 0),
                    false,
                    Res.dp(4)
                )
                AnkoInternals.addView(header, sortBar)
                sortBar.layoutParams =
                    FrameLayout.LayoutParams(
                        -2,
                        Res.segmentHeight
                    ).apply {
                        gravity =
                            Gravity.CENTER
                    }

                val reverse = ImageButton(
                    AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(header), 0)
                )

                reverse.background =
                    null

                reverse.setColorFilter(
                    Colors.accent
                )

                reverse.setImageResource(
                    R.drawable.ic_file_reverse
                )

                AnkoInternals.addView(
                    header,
                    reverse
                )
                reverse.layoutParams =
                    FrameLayout.LayoutParams(
                        Res.barHeight,
                        Res.barHeight
                    ).apply {
                        gravity =
                            Gravity.END
                        marginEnd =
                            Res.smallMargin
                    }

                AnkoInternals.addView(
                    ankoContext,
                    header
                )
                holder = SortHeaderHolder(header, reverse, sortBar)
            } else {
                holder = FileCell.create(
                    parent,
                    true,
                    true,
                    R.string.more,
                    true
                )
            }
            return holder
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            if (
                holder is FileCell
            ) {
                // The separator is hidden on the last row.
                Utils.setVisible(
                    holder.separator,
                    position < itemCount - 1
                )

                // Subtracts one for the header row.
                val file = currentFiles[position - 1]

                holder.titleView.text = Storage.displayName(file)
                holder.titleView.ellipsize = TextUtils.TruncateAt.MIDDLE

                val fileDataSizeView = holder.sizeView
                if (file.isFile) {
                    fileDataSizeView.text = FileUtils.formatSize(file.length())
                } else {
                    // A folder shows its child count. The plural format is used only when the
                    // count is above 1, so 0 and 1 both use the singular format.
                    val count = Utils.children(file).size
                    val format =
                        fileDataSizeView.resources.getString(
                            if (count > 1) {
                                R.string._d_items
                            } else {
                                R.string._d_item
                            }
                        )

                    fileDataSizeView.text =
                        String.format(
                            format,
                            count
                        )
                }

                val iconView = holder.iconView
                // Folders get the folder asset icon. Files whose extension maps to type 2 in
                // FileTypes.extensionTypes are loaded by Glide from the file itself as a
                // thumbnail. Every other file gets the asset named by FileTypes.iconName.
                if (file.isDirectory) {
                    Glide
                        .with(iconView)
                        .load(
                            Uri.parse("file:///android_asset/file_icons/file_folder.png")
                        )
                        .into(iconView)
                } else if (
                    file.isFile &&
                    FileTypes.extensionTypes[Utils.lowerExtension(file)] == 2
                ) {
                    Glide
                        .with(iconView)
                        .load(file)
                        .into(iconView)
                } else {
                    val iconName = if (file.isDirectory) "file_folder" else FileTypes.iconName(file.name)
                    Glide
                        .with(iconView)
                        .load(
                            Uri.parse(
                                "file:///android_asset/file_icons/$iconName.png"
                            )
                        )
                        .into(iconView)
                }

                // Folders show a forward arrow and files an info icon.
                val iconResId =
                    if (file.isDirectory) {
                        R.drawable.ic_cell_right_forward_arrow
                    } else {
                        R.drawable.ic_detail_info
                    }

                holder.setAccessory(iconResId)

                holder.infoView?.setOnClickListener {
                    showFileMenu(file, it)
                }

                holder.moreButton.setOnClickListener {
                    showFileMenu(file, it)
                }

                holder.deleteButton.setOnClickListener {
                    confirmDelete(arrayListOf(file))
                }

                // In edit mode a tap toggles this row's position in selectedPositions, updates the
                // check mark and refreshes the toolbar. The position is the one captured when the
                // row was bound.
                if (editMode) {
                    holder.setCheckable(true)
                    holder.setChecked(selectedPositions.contains(position))
                    holder.contentView.setOnClickListener {
                        if (selectedPositions.contains(position)) {
                            selectedPositions.remove(position)
                        } else {
                            selectedPositions.add(position)
                        }
                        holder.setChecked(selectedPositions.contains(position))
                        updateEditToolbar()
                    }
                } else {
                    holder.setCheckable(false)
                    // Outside edit mode the check mark only shows the highlight, and a tap opens
                    // the file.
                    holder.setChecked(file == highlightedFile)
                    holder.contentView.setOnClickListener {
                        openFile(file)
                    }
                }

                // Choice 0 of the long-press menu opens the file menu anchored to the more button,
                // and any other choice asks to delete selectedFiles. When not already in edit
                // mode, the second callback makes the host enter edit mode and selects this row.
                Utils.setupLongPressMenu(
                    holder.contentView,
                    listOf(
                        R.string.more,
                        R.string.delete
                    ),
                    { index: Int ->
                        if (index == 0) {
                            showFileMenu(file, holder.moreButton)
                        } else {
                            confirmDelete(
                                selectedFiles
                            )
                        }
                    },
                    {
                        if (!editMode) {
                            (activity as? FileActivity)?.enterEditMode()

                            selectedPositions.add(position)
                            holder.setChecked(true)
                            updateEditToolbar()
                        }
                    }
                )
            } else if (
                holder is SortHeaderHolder
            ) {
                // Binding the header restores the tab from sortType and tints the reverse button
                // accent while reverseOrder is on, inactive otherwise.
                holder.sortBar
                    .setListener(
                        this@FileListFragment
                    )
                holder.sortBar
                    .setCurrentPage(
                        sortType
                    )
                if (reverseOrder) {
                    holder.reverseButton.setColorFilter(
                        Colors.accent
                    )
                } else {
                    holder.reverseButton.setColorFilter(
                        Colors.inactiveTint
                    )
                }
                holder.reverseButton.setOnClickListener(ReverseOrderListener(this@FileListFragment))
            }
        }
    }

    // The names the file list's dialog actions and tasks use.

    /** The add button, for SwitchClickListener's new-file menu. */
    @JvmField
    var addActionButton: ImageButton? = null

    /** The files waiting to be copied or moved into the folder the picker returns. */
    val cacheActionFiles: List<File>
        get() = pendingFiles ?: emptyList()

    val listAdapter: FileListAdapter
        get() = adapter

    /** All-files access was refused: what was waiting for it (opening or zipping a file) runs now. */
    fun onGrantCanceled() {
        applyPendingAction()
    }

    /** extractArchive as the unzip actions name its arguments: the password, first try, and 7-Zip for a zip. */
    fun extractArchive(file: File, entryName: String, alwaysRename: Boolean, replace: Boolean, vararg more: Unit) =
        extractArchive(file, entryName, alwaysRename, replace)

    companion object {
        @JvmField
        val DUMMY_ZERO = 0

        @JvmStatic
        fun showFailedMessage(fragment: FileListFragment, message: String?) = fragment.showErrorMessage(message)

        // Forwards to onExtractFinished unchanged, so the same rules hold: nothing happens once
        // the fragment is detached.
        @JvmStatic
        fun onExtractResult(fragment: FileListFragment, error: Exception?, file: File, isFirstAttempt: Boolean, retryFlag: Boolean) =
            fragment.onExtractFinished(error, file, isFirstAttempt, retryFlag)
    }
}
