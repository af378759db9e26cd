package alook.browser

import android.content.DialogInterface
import app.data.SavedLogin as LoginEntry

class ResolveConflictListener(
    private val activity: BrowserActivity,
    private val first: LoginEntry,
    private val second: LoginEntry
) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        // first and second are passed on to onTabsChanged in that order.
        BrowserActivity.onTabsChanged(activity, first, second)
    }
}
