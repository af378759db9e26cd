/*
 * Saves whether the navigation page is shown and flags the home pages for refresh. It then
 * notifies the main view pager's adapter, if each link in the chain exists.
 */
package alook.browser.settings

import alook.browser.AppUtils
import app.home.HomePagesFragment

internal object NavigationPageSetting : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        AppUtils.putBoolean2("isShowNavigationPage", it)
        HomePagesFragment.needsRefresh = true
        AppUtils.mainActivity?.webViewController?.viewPager?.adapter?.let { adapter ->
            adapter.notifyDataSetChanged()
        }
    }
}
