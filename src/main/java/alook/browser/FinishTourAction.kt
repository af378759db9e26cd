/*
 * Marks the tour finished, both in BrowserTour and in stored preferences. If the navigation page
 * is enabled and the pager shows item 1, it schedules PauseRefreshAction after 500 ms. Finally it
 * asks the main activity, when one exists, to show the dark mode hint.
 */
package alook.browser

import android.content.DialogInterface
import app.home.HomePagesFragment
import app.home.PauseRefreshAction

class FinishTourAction(val activity: BrowserActivity) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        BrowserTour.finishedTour = true
        AppContext.putBoolean2("isFinishTour", true)
        val pager = activity.webViewController
        if (HomePagesFragment.isNavigationPageEnabled) {
            val tabPager = pager.viewPager
            // viewPager may be null, so the check guards currentItem before the delayed action is
            // posted.
            if (tabPager != null && tabPager.currentItem == 1) {
                postDelayed2(500L, PauseRefreshAction(pager))
            }
        }
        run {
            val mainActivity = AppContext.mainActivity
            if (mainActivity != null) mainActivity.showDarkModeHint()
        }
    }
}
