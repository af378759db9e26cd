/*
 * Body of an Anko async block: it queues the m3u8 download request and the service unbind as two
 * separate runOnIo tasks, then runs updateBlock on the UI thread; the async context itself is not
 * used.
 */
package alook.browser

import app.aidl.M3u8AidlInterface
import android.content.ServiceConnection
import org.jetbrains.anko.AnkoAsyncContext
import util.runOnIo
import java.io.File
import kotlin.jvm.internal.Ref

class DownloadAsyncAction(private val activity: BrowserActivity, private val m3u8: M3u8AidlInterface?, private val url: String, private val file: File, private val connection: Ref.ObjectRef<ServiceConnection?>, private val updateBlock: () -> Unit) : (AnkoAsyncContext<M3u8ServiceConnection>) -> Unit {

    override fun invoke(asyncContext: AnkoAsyncContext<M3u8ServiceConnection>) {
        runDownloadAsync(asyncContext)
    }

    private fun runDownloadAsync(asyncContext: AnkoAsyncContext<M3u8ServiceConnection>) {
        runOnIo(NotifyDownloadCompleteAction(m3u8, url, file))
        // Both tasks share the same connection holder, and UnbindM3u8ServiceAction unwraps it with
        // !!, so it must still hold a connection when that task runs.
        runOnIo(UnbindM3u8ServiceAction(activity, connection))
        // updateBlock is not chained to the two IO tasks.
        activity.runOnUiThread(Runnable {
            updateBlock.invoke()
        })
    }
}
