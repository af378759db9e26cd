package alook.browser.filelist

import java.io.File

/**
 * Both methods accept null files, so implementers must handle a missing file.
 */
interface FileActionListener {
    fun onFileAction(fragment: FileListFragment, file: File?)
    fun onFilesChosen(file: File?, files: ArrayList<File>?)
}
