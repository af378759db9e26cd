/*
 * Context callback that dispatches a "progress" event with no payload for the stored download
 * entry.
 */
package app.userscript

import android.content.Context

class ProgressNotifier(
    private val progressSink: DownloadManager2.DownloadEntry
) : (Context) -> Unit {
    override operator fun invoke(context: Context) {
        DownloadManager2.dispatchEvent(progressSink, "progress", null)
    }
}
