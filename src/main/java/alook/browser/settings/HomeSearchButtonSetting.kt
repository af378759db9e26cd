/*
 * Saves whether the home search button is shown, then refreshes the main activity's buttons if the
 * activity exists.
 */
package alook.browser.settings

import alook.browser.AppUtils
import alook.browser.isVisible
import alook.browser.setVisibleOrGone

internal object HomeSearchButtonSetting : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        AppUtils.putBoolean2("isShowHomeSearchBtn", it)
        val activity = AppUtils.mainActivity
        if (activity != null) {
            // With the frame container visible, only the toolbar buttons are refreshed; otherwise
            // the home search button is set visible and the feature buttons are updated.
            if (activity.frameContainer.isVisible()) {
                activity.updateToolbarButtons()
            } else {
                activity.homeSearchButton.setVisibleOrGone(true)
                activity.updateFeatureButtons()
            }
        }
    }
}
