/*
 * Saves the block-ads switch's Boolean to BrowserPrefs and to the "isBlockIntrusiveAds" pref, then
 * calls switchEnable on the shared ShieldsConfig if there is one.
 */
package app.settings.actions

import alook.browser.AppUtils
import com.torbelix.xwalk.refactor.ShieldsConfig

object BlockAdsToggle : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        BrowserPrefs.blockIntrusiveAds = it as Boolean
        AppUtils.putBoolean2("isBlockIntrusiveAds", BrowserPrefs.blockIntrusiveAds)
        ShieldsConfig.getSharedShieldsConfig()?.switchEnable()
    }
}
