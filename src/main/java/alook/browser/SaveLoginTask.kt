package alook.browser

import kotlin.jvm.internal.Lambda
import app.data.SavedLogin as LoginEntry

class SaveLoginTask(private val activity: BrowserActivity, private val host: String?, private val list: List<String>) : Lambda<Unit>(0), () -> Unit {
        override fun invoke() {
                // If a dialog has appeared again since proceeding, this login is not saved.
                if (activity.currentDialog != null) return
                // Save only when a host and a user name are given
                if (host.isNullOrEmpty() || list[0].isEmpty()) return
                activity.updateItem(LoginEntry(host, list[0], list[1]))
            }
    }
