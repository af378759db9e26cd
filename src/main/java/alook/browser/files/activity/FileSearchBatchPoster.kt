package alook.browser.files.activity

import listeners.BatchUpdateRunnable
import app.file.FileSearchProgress
import java.io.File
import java.util.concurrent.CountDownLatch

class FileSearchBatchPoster(
    val activity: FileSearchActivity,
    val batchIndex: Int
) : (List<File>, FileSearchProgress) -> Unit {
    override fun invoke(files: List<File>, progress: FileSearchProgress) {
        val activityRef = activity
        val latch = CountDownLatch(1)
        val handler = activity.handler
        // hand the batch to the UI thread and wait until it has been applied
        handler.post(
            BatchUpdateRunnable(activityRef, batchIndex, files, progress, latch)
        )
        // This blocks the caller until the runnable counts down. If called on the handler's own
        // thread, it waits forever.
        latch.await()
    }

    /** The searcher's batch: the hits found since the last one, and the counts. */
    fun postBatch(entries: List<app.file.FileSearchEntry>, progress: FileSearchProgress) = invoke(entries.map { it.file }, progress)
}
