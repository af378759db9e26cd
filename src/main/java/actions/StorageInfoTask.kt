/*
 * Measures external storage with StatFs in the background and posts available and total bytes to
 * the UI thread through UpdateSpaceTextRunnable.
 */
package actions

import alook.browser.files.DownloadPagesActivity
import android.os.Environment
import android.os.StatFs
import org.jetbrains.anko.AnkoAsyncContext

class StorageInfoTask(
    private val activity: DownloadPagesActivity
) : (AnkoAsyncContext<*>) -> Unit {
    override fun invoke(scope: AnkoAsyncContext<*>) {
        val stats = StatFs(Environment.getExternalStorageDirectory().absolutePath)
        // Bytes are blocks times block size in Long, e.g. 1,000,000 blocks of 4096 is
        // 4,096,000,000, beyond Int range.
        val totalSpace = stats.blockCountLong * stats.blockSizeLong
        val availableSpace = stats.availableBlocksLong * stats.blockSizeLong
        activity.runOnUiThread(UpdateSpaceTextRunnable(activity, availableSpace, totalSpace))
    }
}
