package alook.browser.filelist

import java.io.File

/**
 * The host of a file list: it opens a folder the list asks for, and plays the files chosen.
 */
interface FileActionListener {
    fun onFileAction(fragment: FileListFragment, file: File)
    fun onFilesChosen(file: File, files: ArrayList<File>)
}
