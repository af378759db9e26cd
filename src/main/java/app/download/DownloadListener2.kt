/*
 * Callback pair through which a download reports success or failure.
 */
package app.download

import app.data.DownloadTask

interface DownloadListener2 {
    fun onComplete2(model: DownloadTask)
    fun onError2(model: DownloadTask, message: String?)
}
