/*
 * When invoked, asks for a save location for the download entry under targetName, unless the entry
 * has been aborted.
 */
package app.userscript

import android.content.Context
import app.userscript.DownloadManager2.DownloadEntry
import app.userscript.DownloadManager2.chooseLocation

class ContextAction(
    val saver: DownloadEntry,
    val targetName: String,
) : (Context) -> Unit {
    override fun invoke(con: Context) {
        if (!saver.aborted) {
            chooseLocation(saver, targetName)
        }
    }
}
