/*
 * Builds a confirm dialog: OK removes the given files, and Cancel runs DismissAction. A hidden
 * entry is first renamed, within its parent, to a unique name built from UrlUtils.md5Hex of its
 * path. A folder that survives the first deleteRecursively is walked breadth-first, renaming
 * hidden entries, and is then deleted again. Afterwards the fragment gets the error outcome and
 * reloads.
 */
package alook.browser.filelist

import alook.browser.UrlUtils
import alook.browser.ViewUtils

import org.jetbrains.anko.AlertBuilder

import java.io.File
import java.util.ArrayDeque

/**
 * Asks for confirmation, then deletes each file and, for folders, everything beneath them.
 */
class UnhideAlertAction(
    private val fragment: FileListFragment,
    private val files: ArrayList<File>
) : Function1<AlertBuilder<*>, Unit> {

    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton(android.R.string.ok) {
            var errorMsg: String? = null
            for (f_original in files) {
                var f = f_original
                try {
                    // Hidden files are renamed first
                    if (f.isHidden) {
                        val parent = f.parentFile
                        if (parent != null) {
                            val origName = f.path
                            var newName = UrlUtils.md5Hex(origName)
                            val dst = ViewUtils.uniqueFile(parent, newName)
                            f.renameTo(dst)
                            f = dst
                        }
                    }
                    // deleteRecursively reports failure by return value, not by throwing, so the
                    // directory check below is how a partial delete is found.
                    f.deleteRecursively()
                    //Recursive search
                    if (f.isDirectory && f.exists()) {
                        // Failures during the walk are ignored per entry and as a whole, so the
                        // second delete always runs.
                        try {
                            // Breadth-first queue over the remaining tree; a folder whose
                            // listFiles returns null is skipped.
                            val q = ArrayDeque<File>()
                            q.add(f)
                            while (!q.isEmpty()) {
                                val f_Dir = q.removeFirst()
                                val nestedFiles = f_Dir.listFiles() ?: continue
                                run {
                                    nestedFiles.forEach { nestedFile ->
                                        try {
                                            if (nestedFile.isHidden) {
                                                val parent = nestedFile.parentFile ?: return@forEach
                                                val origName = nestedFile.path
                                                var newName = UrlUtils.md5Hex(origName)
                                                val dst = ViewUtils.uniqueFile(parent, newName)
                                                // A hidden folder renamed successfully is queued
                                                // under its new name; if the rename fails, it falls
                                                // through and is queued as it is.
                                                if (nestedFile.renameTo(dst) && dst.isDirectory) {
                                                    q.add(dst)
                                                    return@forEach
                                                }
                                            }
                                            if (nestedFile.isDirectory) {
                                                q.add(nestedFile)
                                            }
                                        } catch (ignored: Exception) {

                                        }
                                    }
                                }
                            }
                        } catch (ignored: Exception) {
                        }
                        f.deleteRecursively()
                    }
                    // A file handled without error clears the previous error
                    errorMsg = null
                } catch (e: Exception) {
                    errorMsg = e.localizedMessage
                }
            }
            // Because each clean file resets errorMsg, only an error on the last file reaches
            // showFailedMessage.
            FileListFragment.showFailedMessage(fragment, errorMsg)
            fragment.reloadFiles()
        }
        builder.negativeButton(android.R.string.cancel, DismissAction)
    }
}
