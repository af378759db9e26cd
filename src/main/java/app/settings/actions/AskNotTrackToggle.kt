/*
 * Caches the do-not-track switch in BrowserPrefs.askNotTrack and stores it under askNotTrack.
 */
package app.settings.actions

import alook.browser.AppUtils

object AskNotTrackToggle : (Any) -> Unit {
    override fun invoke(value: Any) {
        BrowserPrefs.askNotTrack = (value as Boolean)
        AppUtils.putBoolean2("askNotTrack", BrowserPrefs.askNotTrack)
    }
}
