/*
 * Cancel handler for the location dialog: it refuses the origin without retaining the answer and
 * stores nothing, unlike DenyLocationAction.
 */
package alook.browser

import android.content.DialogInterface
import com.torbelix.xwalk.refactor.XWalkGeolocationPermissions.Callback

class DismissLocationAction(private val callback: Callback, private val origin: String) : Function1<DialogInterface, Unit> {
    override operator fun invoke(p1: DialogInterface) {
        dismissLocation(p1)
    }

    fun dismissLocation(it: DialogInterface) {
        callback.invoke(origin, false, false)
    }
}
