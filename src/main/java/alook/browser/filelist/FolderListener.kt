package alook.browser.filelist

import java.io.File

/**
 * Told which folder the user picked in a folder list.
 */
interface FolderListener {
    fun onFolderPicked(f: File)
}
