/*
 * Passes the url and the file's absolute path to the m3u8 AIDL interface's download call; a null
 * interface makes it a no-op.
 */
package alook.browser

import app.aidl.M3u8AidlInterface
import java.io.File

class NotifyDownloadCompleteAction(private val m3u8: M3u8AidlInterface?, private val url: String, private val file: File) : () -> Unit {

    override fun invoke() {
        notifyDownloadComplete()
    }

    private fun notifyDownloadComplete() {
        m3u8?.download(url, file.absolutePath)
    }
}
