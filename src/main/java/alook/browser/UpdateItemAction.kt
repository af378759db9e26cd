package alook.browser

import a1.k_2
import a1.v_2
import app.data.DownloadTask

/**
 * The task's id is read when invoke runs, not when this is built.
 */
class UpdateItemAction(
    private val adapter: v_2,
    private val downloadTask: DownloadTask,
    private val item: k_2.c_2
) : Function0<Unit> {
    override fun invoke() {
        adapter.e(downloadTask.getUniqueId().toInt(), item.b())
    }
}
