/*
 * Unbinds the service connection held in the shared Ref holder from the activity.
 */
package alook.browser

import android.content.ServiceConnection
import kotlin.jvm.internal.Ref

class UnbindM3u8ServiceAction(private val activity: BrowserActivity, private val connection: Ref.ObjectRef<ServiceConnection?>) : () -> Unit {

    override fun invoke() {
        unbindM3u8Service()
    }

    private fun unbindM3u8Service() {
        // The !! throws NullPointerException if the holder is empty.
        activity.unbindService(connection.element!!)
    }
}
