package app.settings.actions

import alook.browser.AppUtils

/** Shows or hides the tab navigation bar. */
object TabNavigationToggle : (Boolean) -> Unit {

    override fun invoke(newValue: Boolean) {
        AppUtils.putBoolean("isShowTabNavigationBar", newValue)
        // The pref is saved before the bar updates. Nothing is redrawn without a main activity.
        AppUtils.mainActivity?.updateTopTabBar(true)
    }
}
