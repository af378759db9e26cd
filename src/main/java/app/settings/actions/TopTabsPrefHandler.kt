package app.settings.actions

import alook.browser.AppUtils

/** Handler for "Show top tabs bar on single tab" preference change. */
object TopTabsPrefHandler : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        BrowserPrefs.setShowTopTabsOneTab(it as Boolean)
        // Stores the value read back from BrowserPrefs, so both keys stay equal. A null argument
        // throws before anything is written.
        AppUtils.putBoolean2("isShowTopTabsEventOneTab", BrowserPrefs.getShowTopTabsOneTab())
        AppUtils.getMainActivity()?.updateTopTabBar(false)
    }
}
