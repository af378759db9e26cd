/*
 * Loads BrowserTour.finishTourUrl in the current tab, and does nothing if there is no main
 * activity.
 */
package alook.browser

import android.content.DialogInterface

object FinishTourDialogAction : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        val h4 = AppUtils.mainActivity
        if (h4 != null) {
            h4.loadUrlInCurrentTab(BrowserTour.finishTourUrl, false)
        }
    }
}
