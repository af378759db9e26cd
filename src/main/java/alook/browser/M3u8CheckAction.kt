package alook.browser

import app.ui.util.AppContext
import app.ui.util.showFailToastRes
import app.ui.util.updateDownloadModel
import downloads.DownloadListFragment
import downloads.DownloadsChangedEvent
import app.collections.o_2
import app.data.DownloadTask
import java.io.File

/**
 * Checks the converted [file] of [downloadTask] and refreshes the download state.
 */
class M3u8CheckAction(
    private val file: File,
    private val downloadTask: DownloadTask,
    private val activity: BrowserActivity
) : Function0<Unit> {

    override fun invoke() {
        // Report a missing or empty output file.
        val converted = file.exists() && file.length() != 0L
        if (!converted) {
            // No toast is shown without a current activity.
            BaseActivity.getInstance()?.let { context ->
                showFailToastRes(context, R.string.m3u8_covert_error)
            }
        }

        // The task's file is deleted only when the output check passed.
        if (converted) {
            downloadTask.deleteFile()
        }

        DownloadListFragment.setTranscodingId(null)

        if (converted && downloadTask.isM3u8()) {
            updateDownloadModel(downloadTask, file)
        }

        // Notify listeners that the downloads changed.
        AppContext.eventBus().post(DownloadsChangedEvent())

        // Only an m3u8 result of o_2.s on the cached downloads is passed on; a null stops here.
        DownloadListFragment.getCachedDownloads()
            ?.let { o_2.s(it) }
            ?.let { newDownload ->
                if (newDownload.isM3u8()) {
                    BrowserActivity.onDownloadModelChanged(activity, newDownload)
                }
            }
    }
}
