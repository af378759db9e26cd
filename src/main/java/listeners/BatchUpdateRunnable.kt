package listeners

import alook.browser.R
import alook.browser.files.activity.FileSearchActivity
import app.file.FileSearchEntry
import app.file.FileSearchProgress
import java.io.File
import java.util.concurrent.CountDownLatch

/**
 * Adds a batch of search hits to the screen (only if it still belongs to the running search) and
 * shows the counts so far, then releases the searching thread waiting on [latch].
 */
class BatchUpdateRunnable(
    private val activity: FileSearchActivity,
    private val batchIndex: Int,
    private val files: List<File>,
    private val progress: FileSearchProgress,
    private val latch: CountDownLatch
) : Runnable {
    override fun run() {
        try {
            if (activity.generation != batchIndex) return
            val start = activity.results.size
            files.mapTo(activity.results) { FileSearchEntry(it, it.name, it.isDirectory) }
            activity.adapter.notifyItemRangeInserted(start, files.size)
            activity.progress = progress
            activity.updateStatus(R.string.file_search_running)
        } finally {
            latch.countDown()
        }
    }
}
