/*
 * Builds a zip of the selected files in the fragment's folder on a background context, updating a
 * progress HUD and honouring a cancel flag. It picks a unique archive name and sets the entry
 * charset to UTF-8 after checking that the JVM supports it. It also sets compression and optional
 * encryption parameters. Each selection is then added through a new ZipEngine over the archive
 * model: a folder with its contents, or a plain file on its own. Once the loop is entered, the HUD
 * is dismissed and the list reloaded on the UI thread however it ends.
 */
package alook.browser.filelist

import alook.browser.ViewUtils

import com.kaopiz.kprogresshud.KProgressHUD

import org.jetbrains.anko.AnkoAsyncContext
import kotlin.jvm.internal.Ref

import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.util.Zip4jUtil
import net.lingala.zip4j.zip.ZipEngine
import ziparchive.ZipArchive

import java.io.File
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class ZipFilesAction(private val selectedFiles: List<File>, private val fragment: FileListFragment, private val password: String?, private val cancelState: Ref.BooleanRef, private val hud: KProgressHUD) : Function1<AnkoAsyncContext<*>, Unit> {

    override fun invoke(scope: AnkoAsyncContext<*>) {
        // Several files take the folder's name, and one file takes its own name without extension.
        // Two files in Photos ask for Photos.zip, and report.pdf alone asks for report.zip. An
        // empty list throws NoSuchElementException here, before any archive is made.
        val baseName =
            if (selectedFiles.size > 1) fragment.folder.name else selectedFiles.first().nameWithoutExtension

        val dstFile = ViewUtils.uniqueFile(
            fragment.folder,
            "$baseName.zip"
        )

        val zf = ZipArchive(dstFile)

        // Entry names are written as UTF-8, so make sure it is supported
        if (!Zip4jUtil.isStringNotNullAndNotEmpty("UTF-8")) {
            throw ZipException("null or empty charset name")
        }
        if (!Zip4jUtil.isStringNotNullAndNotEmpty("UTF-8")) {
            throw ZipException("charset is null or empty, cannot check if it is supported")
        }
        var charsetSupported = false
        // Decoding with "UTF-8" throws UnsupportedEncodingException when that charset is missing.
        // The flag then stays false and ZipException is raised; any other error is wrapped in
        // ZipException.
        try {
            java.lang.String("a".toByteArray(Charset.defaultCharset()), "UTF-8")
            charsetSupported = true
        } catch (e: UnsupportedEncodingException) {
        } catch (e: Exception) {
            throw ZipException(e)
        }
        if (!charsetSupported) {
            throw ZipException("unsupported charset: UTF-8")
        }
        zf.charset = "UTF-8"

        val params = ZipParameters()
        params.compressionLevel = 5
        params.compressionMethod = 8

        // Only the exact empty string skips encryption; a non-null password is copied into the
        // parameters as a char array.
        if (password != "") {
            params.isEncryptFiles = true
            params.encryptionMethod = 0
            if (password != null) {
                params.password = password.toCharArray()
            }
        }

        try {
        for (i in selectedFiles.indices) {
            // The flag is read before each file, so cancelling lets the file in progress finish
            // and skips the rest.
            if (!cancelState.element) {
                // The HUD's progress is set to the zero-based file index and its label to that
                // file's name.
                val curIndex = i
                fragment.requireActivity().runOnUiThread {
                    hud.setProgress(curIndex)
                    hud.setLabel(this.selectedFiles[curIndex].name)
                }
                if (selectedFiles[i].isDirectory) {
                    val folderToAdd = selectedFiles[i]
                    // The archive model is read again from zf for each selection, and the engine
                    // is built on that model.
                    zf.readModel()
                    val model = zf.model ?: throw ZipException("internal error: zip model is null")
                    // Split archives cannot be updated, so adding a folder aborts with
                    // ZipException.
                    if (model.isSplitArchive) {
                        throw ZipException("This is a split archive. Zip file format does not allow updating split/spanned files")
                    }
                    val writer = ZipEngine(model)
                    val progress = zf.progress
                    if (!Zip4jUtil.checkFileExists(folderToAdd.absolutePath)) {
                        throw ZipException("input folder does not exist")
                    }
                    if (!folderToAdd.isDirectory) {
                        throw ZipException("input file is not a folder, user addFileToZip method to add files")
                    }
                    if (!Zip4jUtil.checkFileReadAccess(folderToAdd.absolutePath)) {
                        throw ZipException("cannot read folder: " + folderToAdd.absolutePath)
                    }
                    // Entry paths are made relative to this folder
                    val rootPath: String = if (params.isIncludeRootFolder) {
                        if (folderToAdd.absolutePath != null) {
                            if (folderToAdd.absoluteFile.parentFile != null) {
                                folderToAdd.absoluteFile.parentFile.absolutePath
                            } else {
                                ""
                            }
                        } else if (folderToAdd.parentFile != null) {
                            folderToAdd.parentFile.absolutePath
                        } else {
                            ""
                        }
                    } else {
                        folderToAdd.absolutePath
                    }
                    params.defaultFolderPath = rootPath
                    // All files below the folder are listed, hidden ones only when
                    // isReadHiddenFiles is set, and the folder itself is added when its name is
                    // part of the paths.
                    val folderFiles = ArrayList(Zip4jUtil.getFilesInDirectoryRec(folderToAdd, params.isReadHiddenFiles).filterIsInstance<File>())
                    if (params.isIncludeRootFolder) {
                        folderFiles.add(folderToAdd)
                    }
                    writer.addFiles(folderFiles, params, progress, false)
                } else {
                    // A single plain file is wrapped in a one-element list. The write is refused
                    // while zf.progress.state is 1, or when the archive file exists and is split.
                    val files = ArrayList<File>()
                    files.add(selectedFiles[i])
                    zf.readModel()
                    val model = zf.model ?: throw ZipException("internal error: zip model is null")
                    if (files.any { it !is File }) {
                        throw ZipException("One or more elements in the input ArrayList is not of type File")
                    }
                    if (zf.progress.state == 1) {
                        throw ZipException("invalid operation - Zip4j is in busy state")
                    }
                    if (Zip4jUtil.checkFileExists(zf.path) && model.isSplitArchive) {
                        throw ZipException("Zip file already exists. Zip file format does not allow updating split/spanned files")
                    }
                    ZipEngine(model).addFiles(files, params, zf.progress, false)
                }
            }
        }
        } finally {
        // The HUD is closed and the list reloaded even after cancellation; an exception thrown
        // while adding files still reaches this block.
        fragment.requireActivity().runOnUiThread {
            // This is only posted; the dismiss and reload run later on the UI thread, while an
            // exception keeps propagating out of invoke.
            hud.dismiss()
            fragment.reloadFiles()
        }
        }
    }
}
