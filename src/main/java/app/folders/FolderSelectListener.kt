/*
 * Callback for a folder chosen from a folder list, given as a File.
 */
package app.folders

import java.io.File

interface FolderSelectListener {
    fun onFileSelected(f: File)
}
