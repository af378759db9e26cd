package alook.browser.filelist

import java.io.File

/**
 * The picked folder may be null, so implementers must check it before use.
 */
interface FolderListener {
    fun onFolderPicked(f: File?)
}
