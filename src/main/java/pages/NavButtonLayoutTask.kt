package pages

import alook.browser.SIZE_8DP
import alook.browser.settings.BrowserSettingActivity
import android.view.ViewGroup

/**
 * Moves the bar's "+" button to the start of the Done button once the bar is laid out, so both
 * show; the page puts the margin back when it closes.
 */
class NavButtonLayoutTask(
    private val params: ViewGroup.MarginLayoutParams,
    private val activity: BrowserSettingActivity,
) : Runnable {
    override fun run() {
        params.marginEnd = activity.navRightButton().width + SIZE_8DP
        activity.navExtraButton().layoutParams = params
    }
}
