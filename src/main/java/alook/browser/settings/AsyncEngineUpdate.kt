/*
 * Runs inside an Anko async context and passes the stored subscription list, settings activity and
 * progress dialog to AdBlockManager.updateSubscriptions.
 */
package alook.browser.settings

import adblock.AdBlockManager
import org.jetbrains.anko.AnkoAsyncContext
import com.kaopiz.kprogresshud.KProgressHUD

internal class AsyncEngineUpdate(
    private val list: List<String>,
    private val activity: BrowserSettingActivity,
    private val dialog: KProgressHUD
) : (AnkoAsyncContext<*>) -> Unit {
    override fun invoke(it: AnkoAsyncContext<*>) {
        AdBlockManager.updateSubscriptions(
            list = list,
            activity = activity,
            dialog = dialog
        )
    }
}
