package app.userscript

import android.content.Context

/** Dispatches the progress event and notifies the script callback. */
internal class ProgressUpdateTask(
    private val task: DownloadManager2.DownloadEntry,
    private val callback: (Boolean, String) -> Unit,
) : (Context) -> Unit {
    /**
     * Always reports success with an empty JSON object, after the progress event.
     */
    override fun invoke(context: Context) {
        DownloadManager2.dispatchEvent(task, "progress", null)
        callback(true, "{}")
    }
}
