/*
 * Handles a language subscription toggle. The value true subscribes the language code and checks
 * for its block file, and any other value unsubscribes it. When more than three languages are
 * subscribed, a toast is shown and the file check is deferred through runDelayed. In every case
 * the settings activity is then flagged for refresh.
 */
package alook.browser.settings

import adblock.SubscriptionLanguages
import alook.browser.R
import com.torbelix.xwalk.refactor.ShieldsConfig
import util.runDelayed
import util.showInfoToastRes
import kotlin.jvm.internal.Lambda

class LanCodeListener(
    private val name: String,
    private val activity: BrowserSettingActivity,
) : Lambda<Unit>(1), (Any) -> Unit {
    override fun invoke(it: Any) {
        // The comparison uses ==, so a non-Boolean value takes the unsubscribe branch and does not
        // throw.
        if (it == true) {
            ShieldsConfig.subscribeLanCode(name)
            val check = BlockFileCheck(name, activity)
            val languages = SubscriptionLanguages.getSubscribeLanguages()
            if (languages.size > 3) {
                showInfoToastRes(activity, R.string.abp_toomuch)
                // The same check object is wrapped and passed to runDelayed with 1000, so the
                // check runs later instead of at once.
                runDelayed(1000, RetryCallback(check))
            } else {
                check()
            }
        } else {
            ShieldsConfig.unSubscribeLanCode(name)
        }
        BrowserSettingActivity.setNeedsRefresh(activity, true)
    }
}
