/*
 * Connection to the m3u8 service that drives the download of url into file. On connect, the binder
 * is wrapped as an M3u8Aidl interface and handed, with connectionRef and onDisconnected, to
 * DownloadAsyncAction on a background thread.
 */
package alook.browser

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.aidl.M3u8Aidl
import app.ui.util.AppContext
import org.jetbrains.anko.doAsync
import java.io.File
import kotlin.jvm.internal.Ref

class M3u8ServiceConnection(
    private val onDisconnected: () -> Unit,
    private val activity: BrowserActivity,
    private val connectionRef: Ref.ObjectRef<ServiceConnection>,
    private val url: String,
    private val file: File
) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val m3u8Service = M3u8Aidl.M3u8AidlStub.asInterface(service)
        // Runs the task in the background with the default exception handler.
        this.doAsync(
            null,
            DownloadAsyncAction(
                activity,
                m3u8Service,
                url,
                file,
                connectionRef,
                onDisconnected
            )
        )
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // When the service is lost, unbinding through the connection held in connectionRef is
        // posted to the main thread before onDisconnected is called.
        AppContext.postToMain(UnbindServiceAction(activity, connectionRef))
        onDisconnected()
    }
}
