/*
 * Callbacks that report the stages of a DownloadTask: start, progress, success, failure, cancel
 * and wait.
 */
package app.download

import app.data.DownloadTask

interface DownloadListener {

    fun onStart(model: DownloadTask?)

    fun onProgress(model: DownloadTask?, progress: Long)

    fun onSuccess(model: DownloadTask?)

    fun onFailure(model: DownloadTask?)

    fun onCancel(model: DownloadTask?)

    fun onWait(model: DownloadTask?)

}
