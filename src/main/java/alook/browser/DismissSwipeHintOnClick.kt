/*
 * Dialog click handler that sets BrowserTour.readerModeTourOpened to true and then opens the
 * activity's menu popup.
 */
package alook.browser

import android.content.DialogInterface

internal class DismissSwipeHintOnClick(activity: BrowserActivity) :
    Function1<DialogInterface, Unit> {
    /**
     * invoke
     */
    override fun invoke(dialogInterface: DialogInterface) {
        BrowserTour.readerModeTourOpened = true
        activity.showMenuPopup()
    }

    /**
     * activity
     */
    private val activity: BrowserActivity = activity
}
