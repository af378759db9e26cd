/*
 * Starts saving a download entry unless it was aborted. The required "name" detail is read with
 * getString, so a missing name throws. conflictAction defaults to "uniquify". With saveAs set or
 * conflictAction "prompt", the user picks a location; otherwise FileSaveTask runs on the download
 * executor.
 */
package app.userscript

import android.content.Context
import app.userscript.DownloadManager2.DownloadEntry

class DownloadStartAction internal constructor(
    private val instance: DownloadEntry
) : (Context) -> Unit {
    override fun invoke(p1: Context) {
        if (!instance.aborted) {
            val string: String = instance.details.getString("name")
            val optString: String = instance.details.optString("conflictAction", "uniquify")
            if (instance.details.optBoolean("saveAs") || optString == "prompt") {
                DownloadManager2.chooseLocation(
                    instance,
                    string
                )
            } else {
                DownloadManager2.executor.execute(
                    FileSaveTask(
                        instance,
                        optString,
                        string
                    )
                )
            }
        }
    }

}
