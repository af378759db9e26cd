/*
 * Maps a chosen name to a screen refresh rate by list position, and saves and reapplies it only
 * when it differs from the stored rate.
 */
package alook.browser.settings

import app.settings.AppSettings
import app.ui.util.AppContext

 internal class ApplyRateOption(private val names: List<String>, private val rateOptions: ArrayList<Int>,
                        private val activity: BrowserSettingActivity) : Function1<Any, Unit> {

    override fun invoke(it: Any) {
        // The value must be one of names, and rateOptions must be in the same order.
        val itemIndex = names.indexOf(it as String)
        val rate = rateOptions[itemIndex]
        if (AppSettings.getScreenRefreshRate() != rate) {

            AppSettings.setScreenRefreshRate(rate)
            // 立刻生效
            activity.applyRefreshRate()
            // The rate is also reapplied to the current activity, if there is one.
            AppContext.getCurrentActivity()?.applyRefreshRate()
        }
    }
}
