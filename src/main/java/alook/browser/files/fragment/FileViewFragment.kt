/*
 * Shows one folder's contents as a single list, directories first and then files, and runs file
 * operations on it: creating files and folders, copying in, deleting, zipping, extracting archives
 * and sorting. The list is backed by two lists that refreshList fills, and a set of adapter
 * positions marks the selection; fileAt maps a position to an entry across both lists. Each
 * operation that changes the folder ends by calling refreshList, which rebuilds both lists and
 * clears the selection. Slow work runs in doAsync blocks and posts progress and results back to
 * the UI thread.
 */
package alook.browser.files.fragment

import alook.browser.R
import alook.browser.files.activity.FileActivity
import alook.browser.files.activity.FileViewAndEditActivity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.model.ZipParameters
import app.util.CrashLogger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread
import app.ui.SiteViewHolder
import ui.addLongClickMenu
import ui.addOptionMenu
import ui.createProgressBar
import app.ui.showAlert
import ui.showInput
import app.ui.util.Dimens
import util.LibraryUtil
import util.div
import util.md5Hash
import util.showFailToastRes
import util.showSuccessToastRes
import java.io.File

open class FileViewFragment : Fragment() {

    /**
     * Set in onCreate from the "folder" argument. Every path this fragment builds is relative to
     * it, so it must be set before refreshList runs.
     */
    protected lateinit var currentFolder: File
    /**
     * Directories and files are kept apart so that directories always take positions 0 until
     * directories.size and files follow them. fileAt, getItemCount and setSortBy all depend on
     * this split.
     */
    private val directories = ArrayList<File>()
    private val files = ArrayList<File>()

    // adapter positions of the selected entries
    val selectedItems = HashSet<Int>()

    /**
     * Created with the fragment, so the refreshList call in onCreate can notify it before the
     * RecyclerView exists.
     */
    private val fileAdapter = FileAdapter()

    /**
     * Reads the host activity's flag on each access, and the cast throws if the fragment sits in
     * any other activity.
     */
    val isSelectMode: Boolean get() { return (activity as FileActivity).isSelectMode }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast to a non-null File throws when the argument is missing.
        currentFolder = arguments?.getSerializable("folder") as File
        refreshList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = fileAdapter
        }
    }

    /**
     * Positions below directories.size map into directories and the rest are shifted down. For
     * example, with 3 directories, position 5 maps to files[2].
     */
    private fun fileAt(position: Int): File {
        return if (position < directories.size) {
            directories[position]
        } else {
            files[position - directories.size]
        }
    }

    /**
     * Sorting the positions first returns entries in list order, with directories before files,
     * whatever order they were selected in.
     */
    fun getSelection(): List<File> {
        return selectedItems.sorted().map { fileAt(it) }
    }

    fun refreshList() {
        directories.clear()
        files.clear()
        // Positions from the old listing would point at different entries after a reload, so the
        // selection is dropped.
        selectedItems.clear()
        // listFiles returns null when the folder cannot be read, and then the list stays empty.
        // Entries keep the order listFiles gives them.
        currentFolder.listFiles()?.run {
            for (f in this) {
                if (f.isDirectory) {
                    directories.add(f)
                } else {
                    files.add(f)
                }
            }
        }
        fileAdapter.notifyDataSetChanged()
    }

    private fun refreshSelection() {
        // Rebinds every row that is not in the selection, so those rows redraw their checked
        // state. Selected rows are not rebound here.
        for (i in 0 until fileAdapter.itemCount) {
            if (!selectedItems.contains(i)) {
                fileAdapter.notifyItemChanged(i)
            }
        }
    }

    // selects every entry of the folder
    private fun onOtherOptionSelected() {
        selectedItems.clear()
        for (i in 0 until directories.size + files.size) {
            selectedItems.add(i)
        }
        fileAdapter.notifyDataSetChanged()
    }

    /**
     * Opens the entry in FileViewAndEditActivity directly. The view only supplies a context.
     */
    fun showOptionMenu(file: File, view: View) {
        startActivity(Intent(view.context, FileViewAndEditActivity::class.java).putExtra("file", file))
    }

    private fun showErrorMessage(msg: String?) {
        // A null or empty message shows nothing, so callers can pass their error variable
        // unchecked after a run with no errors.
        if (!msg.isNullOrEmpty()) {
            showAlert(msg, Dimens.getStringRes(R.string.error)) {
                positiveButton(android.R.string.ok) {}
            }
        }
    }

    /**
     * All rows use one view type. Directories and files differ only in which list fileAt reads.
     */
    private inner class FileAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return SiteViewHolder(parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val file = fileAt(position)
            with(holder as SiteViewHolder) {
                titleView.text = file.name
                // Each bind reflects the selection set, which is why every selection change is
                // followed by a notify call.
                setChecked(selectedItems.contains(position))
                // A long press acts only when selection mode is off: it toggles the activity's
                // mode, selects this row and rebinds the others. The position is captured at bind
                // time, and every list change calls notifyDataSetChanged, which rebinds the rows.
                itemView.addLongClickMenu {
                    if (!isSelectMode) {
                        (activity as? FileActivity)?.toggleSelectMode()
                        selectedItems.add(position)
                        (holder as SiteViewHolder).setChecked(true)
                        refreshSelection()
                    }
                }
                // The button opens a menu built from R.array.open_option. The first entry opens
                // the file, and any other entry selects all entries.
                imageButton.setOnClickListener(
                    titleView.addOptionMenu(
                        titles = resources.getStringArray(R.array.open_option).toList(),
                        onItemSelected = { which: Int ->
                            if (which == 0) {
                                showOptionMenu(file, (holder as SiteViewHolder).imageButton)
                            } else {
                                onOtherOptionSelected()
                            }
                        })
                )
            }
        }

        override fun getItemCount(): Int {
            return directories.size + files.size
        }
    }

    fun createFile() {
        val activity = requireActivity()
        val inputTitle = Dimens.getStringRes(R.string.input_name)
        val inputHint = Dimens.getStringRes(R.string.file_name)
        showInput(
            activity,
            inputTitle,
            "",
            inputHint,
            textInputListener = input@{
                // An empty name is rejected before touching the disk. Other bad names surface as
                // exceptions from createNewFile.
                if (it.isEmpty()) {
                    activity.showFailToastRes(R.string.invalid_input)
                    return@input
                }
                val file = currentFolder / it
                try {
                    // createNewFile returns false without throwing when the file already exists,
                    // so an existing file is opened for editing rather than reported.
                    file.createNewFile()
                } catch (e: Exception) {
                    showAlert(e.localizedMessage, Dimens.getStringRes(R.string.create_error)) {
                        positiveButton(android.R.string.ok) {}
                    }
                    return@input
                }
                // Opens the editor with "edit" set, then reloads the list so the new file appears.
                startActivity(
                    Intent(requireActivity(), FileViewAndEditActivity::class.java)
                        .putExtra("file", file)
                        .putExtra("edit", true)
                )
                refreshList()
            }
        )
    }

    fun createFolder() {
        val activity = requireActivity()
        val inputTitle = Dimens.getStringRes(R.string.input_name)
        val inputHint = Dimens.getStringRes(R.string.folder_name)
        showInput(
            activity,
            inputTitle,
            "",
            inputHint,
            textInputListener = input@{
                if (it.isEmpty()) {
                    activity.showFailToastRes(R.string.invalid_input)
                    return@input
                }
                // mkdir returns false both when the name already exists and when the folder cannot
                // be created, and both cases show the same toast.
                if (!(currentFolder / it).mkdir()) {
                    activity.showFailToastRes(R.string.create_error)
                    return@input
                }
                refreshList()
            }
        )
    }

    fun copyHere(sourceFiles: List<File>) {
        doAsync {
            var errorMessage: String? = null
            // Each source is copied into the current folder under its own name. copyRecursively
            // does not overwrite by default, so an existing target is passed to onError and
            // skipped. Only the last error message is kept.
            for (file in sourceFiles) {
                file.copyRecursively(currentFolder / file.name, onError = { _, ex ->
                    errorMessage = ex.localizedMessage
                    OnErrorAction.SKIP
                })
            }
            requireActivity().runOnUiThread {
                if (errorMessage.isNullOrEmpty()) {
                    activity?.showSuccessToastRes(R.string.copied)
                } else {
                    showErrorMessage(errorMessage)
                }
                refreshList()
            }
        }
    }

    fun deleteSelection() {
        // The selection is captured before the dialog opens, so it is fixed at what was selected
        // when delete was requested.
        val selection = getSelection()
        showAlert("Are you sure want to delete?", Dimens.getStringRes(R.string.delete)) {
            positiveButton(android.R.string.ok) {
                var errorMessage: String? = null
                selection.forEach {
                    var f = it
                    try {
                        // hidden files are renamed before they are deleted
                        if (it.isHidden) {
                            // The new name sits in the same parent folder and comes from md5Hash
                            // of the full path. The renamed entry is then the one that is deleted.
                            val newName = it.parentFile / md5Hash(it.path)
                            it.renameTo(newName)
                            f = newName
                        }
                        // deleteRecursively reports failure through its return value, so the catch
                        // only sees thrown exceptions. As with copying, only the last message is
                        // kept.
                        f.deleteRecursively()
                    } catch (e: Exception) {
                        errorMessage = e.localizedMessage
                    }
                }
                showErrorMessage(errorMessage)
                refreshList()
            }
            negativeButton(android.R.string.cancel) {}
        }
    }

    /**
     * An empty password means the archive is not encrypted.
     */
    fun zipFiles(password: String = "") {
        val selection = getSelection()
        // Set by the progress dialog's cancel action and checked by the background loop before
        // each entry. Cancelling therefore stops before the next entry but keeps the entries
        // already added.
        var cancelled = false
        val progressHud = requireActivity().createProgressBar(
                Dimens.getStringRes(R.string.compressing),
                cancelAction = { cancelled = true })
        doAsync {
            // The selection must not be empty, since first() would throw. A single entry names the
            // archive after itself: notes.txt gives notes.zip. Several entries take the folder's
            // name, so in Downloads the archive is Downloads.zip. The archive is written inside
            // the current folder.
            val folderName = if (selection.size > 1) {
                currentFolder.name
            } else {
                selection.first().nameWithoutExtension
            }
            val zipFile = ZipFile(currentFolder / "$folderName.zip")
            // Entry names inside the archive are written as UTF-8.
            zipFile.setFileNameCharset("UTF-8")
            val parameters = ZipParameters()
            parameters.setCompressionLevel(5)
            parameters.setCompressionMethod(8)

            if (password != "") {
                parameters.setEncryptFiles(true)
                parameters.setEncryptionMethod(0)
                parameters.setPassword(password)
            }

            var errorMessage: String? = null
            for (i in 0 until selection.size) {
                if (cancelled) break
                // Progress is set to the entry's index in the selection, and the label to its
                // name.
                requireActivity().runOnUiThread {
                    progressHud.setProgress(i)
                    progressHud.setLabel(selection[i].name)
                }
                try {
                    if (selection[i].isDirectory) {
                        zipFile.addFolder(selection[i], parameters)
                    } else {
                        zipFile.addFile(selection[i], parameters)
                    }
                } catch (e: Exception) {
                    // The first failure ends the loop. Entries added before it stay in the
                    // archive.
                    errorMessage = e.localizedMessage ?: e.toString()
                    break
                }
            }
            requireActivity().runOnUiThread {
                progressHud.dismiss()
                showErrorMessage(errorMessage)
                refreshList()
            }
        }
    }

    /**
     * For zip files, OK extracts with zip4j and the neutral button uses the 7z path. Other
     * extensions go through archiveFile, which asks for a password first.
     */
    fun openArchive(file: File) {
        val ext = file.extension
        showAlert(file.name, Dimens.getStringRes(R.string.unzip)) {
            positiveButton(android.R.string.ok) {
                if (ext == "zip") {
                    unzipArchive(file)
                } else {
                    archiveFile(file, "", true, false)
                }
            }
            negativeButton(android.R.string.cancel) {}
            if (ext == "zip") {
                neutralPressed(R.string.p7z_unzip) {
                    archiveFile(file, "", true, true)
                }
            }
        }
    }

    /**
     * Runs in two steps. With askPassword true it only shows the prompt; the prompt then calls it
     * again with the typed password and askPassword false, and that call extracts.
     */
    private fun archiveFile(file: File, password: String, askPassword: Boolean, use7z: Boolean) {
        val ext = file.extension
        if (askPassword) {
            showInput(
                requireActivity(),
                Dimens.getStringRes(R.string.password),
                "",
                "",
                textInputListener = input@{
                    // Only zip files on the non-7z path are opened with zip4j here. If reading the
                    // archive or setting the password throws, the error is logged and extraction
                    // falls back to LibraryUtil.decompressTo with the same password.
                    if (ext == "zip" && !use7z) {
                        val zipFile = ZipFile(file)
                        try {
                            // The password is set when one was typed or when the archive is
                            // encrypted, so an encrypted archive gets an empty password rather
                            // than none.
                            if (it.isNotEmpty() || zipFile.isEncrypted()) {
                                zipFile.setPassword(it)
                            }
                        } catch (e: Exception) {
                            CrashLogger.logException(e)
                            archiveFile(file, it, false, use7z)
                            return@input
                        }
                        updateArchive(zipFile, file)
                    } else {
                        archiveFile(file, it, false, use7z)
                    }
                }
            )
            return
        }
        val progressHud = requireActivity().createProgressBar(Dimens.getStringRes(R.string.loading))
        doAsync {
            // Extracts into a folder named after the archive without its extension, so photos.rar
            // goes into photos. The callback turns the count into a percentage: entry 3 of 12
            // gives 25.
            val error = LibraryUtil.decompressTo(file, currentFolder / file.nameWithoutExtension, password, use7z) { name: String, current: Int, total: Int ->
                requireContext().runOnUiThread {
                    progressHud.setLabel(name)
                    progressHud.setProgress((current * 1.0 / total * 100).toInt())
                }
            }
            requireActivity().runOnUiThread {
                progressHud.dismiss()
                showErrorMessage(error)
                refreshList()
            }
        }
    }

    /**
     * An unencrypted archive is extracted at once. If reading the header throws, for example on a
     * file that is not a zip, a format-error toast is shown and nothing is extracted.
     */
    private fun unzipArchive(file: File) {
        val zipFile = ZipFile(file)
        try {
            if (!zipFile.isEncrypted()) {
                updateArchive(zipFile, file)
                return
            }
        } catch (e: Exception) {
            requireActivity().showFailToastRes(R.string.file_format_error)
            return
        }
        showInput(
            requireActivity(),
            Dimens.getStringRes(R.string.password),
            "",
            "",
            textInputListener = {
                if (it.isNotEmpty()) {
                    // An empty entry leaves the password unset, and extraction is still attempted.
                    // Any error that LibraryUtil.unzip returns is then shown.
                    zipFile.setPassword(it)
                }
                updateArchive(zipFile, file)
            }
        )
    }

    /**
     * Shared by both zip4j paths. It writes to the same destination as archiveFile: a folder named
     * after the archive without its extension.
     */
    private fun updateArchive(zipFile: ZipFile, file: File) {
        val progressHud = requireActivity().createProgressBar(Dimens.getStringRes(R.string.loading))
        doAsync {
            val error = LibraryUtil.unzip(zipFile, currentFolder / file.nameWithoutExtension)
            requireActivity().runOnUiThread {
                progressHud.dismiss()
                showErrorMessage(error)
                refreshList()
            }
        }
    }

    /**
     * Only files are sorted, and directories keep their listing order. Selected file positions are
     * turned into File objects before sorting and mapped back afterwards, so the selection follows
     * the same files. For example, with 2 directories and files [a, b] where b is selected at
     * position 3, sorting to [b, a] moves the selection to position 2.
     */
    fun setSortBy(byDate: Boolean, descending: Boolean) {
        val selectedFiles = selectedItems.filter { it >= directories.size }.map { fileAt(it) }
        selectedItems.removeAll { it >= directories.size }
        // Ascending order puts the oldest or smallest files first. byDate chooses lastModified,
        // and otherwise size in bytes is used.
        if (!descending) {
            if (byDate) {
                files.sortBy { it.lastModified() }
            } else {
                files.sortBy { it.length() }
            }
        } else {
            if (byDate) {
                files.sortByDescending { it.lastModified() }
            } else {
                files.sortByDescending { it.length() }
            }
        }
        selectedFiles.forEach { selectedItems.add(directories.size + files.indexOf(it)) }
        fileAdapter.notifyDataSetChanged()
    }
}
