package alook.browser

import android.content.DialogInterface
import app.data.SavedLogin as LoginEntry

class ResolveConflictListener(
    private val activity: BrowserActivity,
    private val first: LoginEntry,
    private val second: LoginEntry
) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        // The saved login (first) is replaced with the one typed (second).
        SaveSuccessListener(activity, first, second).onClick(dialog, 0)
    }
}
