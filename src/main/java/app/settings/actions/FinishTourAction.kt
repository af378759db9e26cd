/*
 * Clears both the in-memory BrowserTour.finishedTour flag and the stored "isFinishTour" value so
 * they agree, then closes the activity.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.BrowserTour
import alook.browser.settings.BrowserSettingActivity

internal class FinishTourAction(
    private val activity: BrowserSettingActivity
) : Function0<Unit> {

    @Override
    override fun invoke() {
        BrowserTour.finishedTour = false
        AppUtils.putBoolean("isFinishTour", false)
        this.activity.finish()
    }
}
