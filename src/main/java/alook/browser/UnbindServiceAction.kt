/*
 * Unbinds the connection held in connectionRef from the activity; the ref must be set first,
 * because !! throws on null.
 */
package alook.browser

import android.content.ServiceConnection
import kotlin.jvm.internal.Ref

class UnbindServiceAction(
    private val activity: BrowserActivity,
    private val connectionRef: Ref.ObjectRef<ServiceConnection>
) : Function0<Unit> {
    override fun invoke() {
        activity.unbindService(connectionRef.element!!)
    }
}
