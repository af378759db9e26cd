package alook.browser.filelist

import com.kaopiz.kprogresshud.KProgressHUD
import net.lingala.zip4j.model.FileHeader
import java.io.File
import kotlin.jvm.internal.Ref

// The file list's dialog actions and tasks, under the names FileListFragment calls them by.

/** The host of the file list: FileActivity. */
typealias FileListDelegate = FileActionListener
typealias AddButtonListener = SwitchClickListener
typealias ApkChoiceAction = FileChoiceAction
typealias CopyFilesTask = ScanCacheFilesTask
typealias MoveFilesTask = CacheMoveAction
/** Deletes the files (hidden ones are renamed first) after the confirmation. */
typealias DeleteFilesAction = UnhideAlertAction
typealias EbookChoiceListener = FileOpenDialogListener
typealias OpenChoiceListener = FileActionDialogListener
typealias ErrorAlertInit = ShowOkAlertAction
typealias ExtractCancelListener = InterruptOnCancelListener
typealias ExtractConfirmAction = ArchiveOptionsAlert
typealias ExtractRetryAction = ZipEntryRenameAction
typealias PermissionAlertAction = GrantPermissionAlert
typealias RenameAction = RenameInputHandler
typealias ZipFilesTask = ZipFilesAction

fun FileActionListener.openFolder(fragment: FileListFragment, folder: File) = onFileAction(fragment, folder)

fun FileActionListener.openDocuments(file: File, files: List<File>) = onFilesChosen(file, ArrayList(files))

fun UnzipProgressUpdate(hud: KProgressHUD, header: FileHeader, index: Int, headers: List<*>) =
    ZipProgressRunnable(hud, header, index, ArrayList(headers))

fun UnzipFinishedAction(hud: KProgressHUD, fragment: FileListFragment, error: Exception?, file: File) =
    ShowErrorRunnable(hud, fragment, Ref.ObjectRef<Any>().also { it.element = error }, file)

fun FileListFragment.getFolder(): File = folder

/** Sharing a file from the list goes through the browser screens' share sheet. */
fun alook.browser.BaseActivity.shareFile(file: File) {
    (this as? alook.browser.BaseBrowserActivity)?.shareFile(file)
}
