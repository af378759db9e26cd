/*
 * Rebuilds the notification and posts it under the download task's id, so each task keeps
 * replacing its own notification.
 */
package alook.browser

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.data.DownloadTask

class UpdateItemAction(
    private val adapter: NotificationManagerCompat,
    private val downloadTask: DownloadTask,
    private val item: NotificationCompat.Builder
) : Function0<Unit> {
    override fun invoke() {
        adapter.notify(downloadTask.id.toInt(), item.build())
    }
}
