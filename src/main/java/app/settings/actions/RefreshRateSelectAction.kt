/*
 * Maps the chosen label to the rate at the same position in rateOptions, and applies it only when
 * it differs from the current one.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.settings.BrowserSettingActivity

class RefreshRateSelectAction(private val labels: List<String>, private val rateOptions: ArrayList<Int>, private val activity: BrowserSettingActivity) : Function1<Any, Unit> {
    override fun invoke(selected: Any) {
        val label = selected as String
        // labels and rateOptions must be parallel lists; an unknown label gives index -1 and
        // throws.
        val rate = rateOptions[labels.indexOf(label)]
        // An unchanged rate skips saving and reapplying.
        if (BrowserPrefs.screenRefreshRate != rate) {
            BrowserPrefs.screenRefreshRate = rate
            AppUtils.putInt(rate, "screenRefreshRate1")
            activity.applyRefreshRate()
            AppUtils.mainActivity?.setPreferredRefreshRate()
        }
    }
}
