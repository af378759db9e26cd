package app.settings.actions

import alook.browser.AppUtils

/** Stores "fixed top bar": the bar stays while the page scrolls. */
object TopBarFixedListener : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        BrowserPrefs.topBarFixed = it as Boolean
        AppUtils.putBoolean2("isTopBarFixed", BrowserPrefs.topBarFixed)
    }
}

/** Stores "forward button prefers the next page". */
object PreferNextPageListener : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        BrowserPrefs.preferNextPage = it as Boolean
        AppUtils.putBoolean2("isPreferNextPage", BrowserPrefs.preferNextPage)
    }
}
