/*
 * Passes a download notification's id (from the "id" extra, 0 if absent) to the download detail
 * view. If no browser instance is running, it launches BrowserActivity with the id; otherwise the
 * running instance opens it.
 */
package alook.browser

import android.app.Activity
import android.os.Bundle
import org.jetbrains.anko.intentFor

class DownloadNotificationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val downloadId = intent?.extras?.getLong("id", 0L) ?: 0L
        val currentInstance = BaseBrowserActivity.Companion.currentInstance
        if (currentInstance == null) {
            startActivity(
                intentFor<BrowserActivity>("downloadId" to downloadId)
            )
            finish()
        } else {
            // Finishing first lets the running browser activity come forward with the download
            // detail.
            finish()
            currentInstance.openDownloadDetail(downloadId)
        }
    }
}
