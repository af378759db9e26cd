/*
 * Clears each kind of data whose stored flag is set, then shows a success message. Flags are read
 * through AppUtils.getBoolean: history, caches and search history default to on, cookies and saved
 * accounts to off.
 */
package app.settings.actions

import J.N
import alook.browser.Dimens
import alook.browser.AppUtils
import alook.browser.R
import alook.browser.ViewUtils
import alook.browser.settings.BrowserSettingActivity
import app.action.AsyncExecutor
import app.data.ClearHistoryTransaction
import com.bumptech.glide.Glide
import com.torbelix.xwalk.refactor.f_2
import android.util.helpers.RealmMigrationHandler as ClearAccountsTransaction
import search.SearchHistory
import tabs.TabManager

internal class ClearDataAction(
    private val activity: BrowserSettingActivity
) : Function0<Unit> {

    @Override
    override fun invoke() {
        if (AppUtils.getBoolean("clearHistory", true)) {
            AppUtils.getDefaultRealm().executeTransaction(ClearHistoryTransaction(0L))
        }
        // Walks every open tab, skipping those without a webView or whose a is null; Glide's
        // memory is cleared here, ClearImageCache goes to AsyncExecutor.
        if (AppUtils.getBoolean("clearCaches", true)) {
            val tabs = TabManager.getTabs()
            val it = tabs.iterator()

            while (it.hasNext()) {
                val webView = it.next().webView
                if (webView != null) {
                    if (!(webView.a == null)) {
                        f_2.e()
                        webView.a.b(true)
                    }
                }
            }
            Glide.get(this.activity).clearMemory()
            AsyncExecutor.execute(this.activity, ClearImageCache)
        }
        if (AppUtils.getBoolean("clearSearchHistory", true)) {
            SearchHistory.clearSearchHistory()
        }
        // Besides the clearCookies flag, needs Dimens.appController set.
        if (AppUtils.getBoolean("clearCookies", false) && Dimens.appController != null) {
            N._V(2)
        }
        if (AppUtils.getBoolean("clearAccountAndPassword", false)) {
            AppUtils.getDefaultRealm().executeTransaction(ClearAccountsTransaction())
        }
        // Shown whichever steps ran, even when every flag is off.
        ViewUtils.showSuccessMessage(this.activity, R.string.clear_success)
    }
}
