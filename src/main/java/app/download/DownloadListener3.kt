/*
 * Callbacks for a download task: failure with an optional message, or completion.
 */
package app.download

import app.data.DownloadTask

interface DownloadListener3 {
    fun onError(task: DownloadTask, message: String?)
    fun onComplete(task: DownloadTask)
}
