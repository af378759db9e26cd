/*
 * Saves the pull-to-refresh switch and applies it to each open tab that has a web view and a
 * non-null extension view.
 */
package alook.browser.settings

import alook.browser.AppUtils
import tabs.TabManager
import com.torbelix.xwalk.refactor.f_2

internal object PullToRefreshSetting : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        AppUtils.putBoolean2("isPullToRefresh", it)
        for (tab in TabManager.tabs) {
            val webView = tab.webView
            if (webView != null) {
                // The flag is read back from the default preferences, defaulting to true, rather
                // than taken from the argument.
                val enabled = AppUtils.getDefaultPrefs().getBoolean("isPullToRefresh", true)
                val extView = webView.a
                if (extView == null) {
                    continue
                } else {
                    f_2.e()
                    val core = extView.v
                    // The core view's enabled state follows the flag, and turning the flag off
                    // also calls reset.
                    if (core != null) {
                        core.view.isEnabled = enabled
                        if (!enabled) {
                            core.reset()
                        }
                    }
                }
            }
        }
    }
}
