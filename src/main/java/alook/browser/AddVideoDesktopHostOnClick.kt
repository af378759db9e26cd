/*
 * Dialog click handler that adds its host to ConfigLoader.videoDesktopNotRemindHosts.
 */
package alook.browser

import android.content.DialogInterface
import app.config.ConfigLoader

internal class AddVideoDesktopHostOnClick(host: String) :
    Function1<DialogInterface, Unit> {
    /**
     * invoke
     */
    override fun invoke(dialogInterface: DialogInterface) {
        // Works on a new mutable copy of the set, so adding a host that is already present leaves
        // the contents unchanged.
        val set: MutableSet<String>? = ConfigLoader.videoDesktopNotRemindHosts.toMutableSet()
        set!!.add(host)
        // The same set goes to the config field and then to AppUtils.putStringSet2 under the
        // matching key.
        ConfigLoader.videoDesktopNotRemindHosts = set
        AppUtils.putStringSet2(
            "videoDesktopNotRemindHosts",
            set
        )
    }

    /**
     * host
     */
    private val host: String = host
}
