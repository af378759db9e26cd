package alook.browser

import actions.DownloadCompleteEvent
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.data.DownloadTask
import app.download.ConversionQueue
import app.download.DownloadListener
import java.io.File

/**
 * Keeps the download records in step with the built-in downloader: a finished download is marked
 * done with its file (an HLS download with its playlist, queued for the conversion to MP4) and
 * announced by a notification whose tap opens it on the downloads screen.
 */
object DownloadNotifier : DownloadListener {
    private const val CHANNEL_ID = "downloads"

    override fun onStart(model: DownloadTask?) {}

    override fun onProgress(model: DownloadTask?, progress: Long) {}

    override fun onSuccess(model: DownloadTask?) {}

    override fun onFailure(model: DownloadTask?) {}

    override fun onCancel(model: DownloadTask?) {}

    override fun onWait(model: DownloadTask?) {
        val task = AppUtils.defaultRealm.where(DownloadTask::class.java).equalTo("id", model?.id ?: return).findFirst() ?: return
        if (model.isSuccessful) {
            ConversionQueue.addTask(task)
            AppUtils.defaultRealm.executeTransaction {
                task.completed = true
                task.fileUri = File(model.cacheFile, "index.m3u8").toURI().toString()
            }
        } else {
            ViewUtils.updateRealmWithFile(task, model.destinationFile)
        }
        AppUtils.appEventBus.post(DownloadCompleteEvent())
        notifyComplete(task)
    }

    private fun notifyComplete(task: DownloadTask) {
        val context = AppUtils.appContext
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, context.getString(R.string.download_settings), NotificationManager.IMPORTANCE_LOW))
        val intent = Intent(context, DownloadNotificationActivity::class.java).putExtra("id", task.id)
        val tap = PendingIntent.getActivity(context, task.id.toInt(), intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // Posted under the task's id (UpdateItemAction).
        UpdateItemAction(NotificationManagerCompat.from(context), task, NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle(task.fileName)
            .setContentText(context.getString(R.string.downloaded))
            .setContentIntent(tap)
            .setAutoCancel(true))()
    }
}
