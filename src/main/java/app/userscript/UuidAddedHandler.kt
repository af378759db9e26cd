package app.userscript

import alook.browser.BaseBrowserActivity
import alook.browser.R
import app.ui.showDialog

class UuidAddedHandler(private val activity: BaseBrowserActivity) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        // Shows the "added" dialog with a list built from the received string.
        activity.showDialog(R.string.added, null, ShowAlertAction(activity, p1))
    }
}
