/*
 * Stores the introduction page flag, marks home pages for refresh and refreshes the current
 * browser's tab list adapter.
 */
package alook.browser.settings

import app.settings.AppSettings
import app.sites.HomePagesFragment
import app.ui.util.AppContext

object PrivacyToggle : (Any) -> Unit {
    override fun invoke(it: Any) {
        AppSettings.isShowIntroductionWeb = it as Boolean
        HomePagesFragment.setRefreshRequired(true)
        // Every step in the chain is null-safe, so this is skipped when no browser is current.
        AppContext.currentBrowserActivity()?.tabList?.refreshAdapter()
    }
}
