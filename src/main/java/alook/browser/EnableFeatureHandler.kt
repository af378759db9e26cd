/*
 * When invoked from a dialog, marks the ad-block tour as opened and then shows the activity's menu
 * popup.
 */
package alook.browser

import android.content.DialogInterface

class EnableFeatureHandler(
    private val activity: BrowserActivity
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        BrowserTour.adBlockTourOpened = true
        activity.showMenuPopup()
    }
}
