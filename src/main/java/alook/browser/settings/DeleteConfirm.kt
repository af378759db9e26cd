package alook.browser.settings

import adblock.AdBlockManager
import adblock.AdBlockSubscription
import alook.browser.R
import alook.browser.ViewUtils
import app.settings.actions.ShowAlertDialog
import app.ui.showDialog

/** Click callback wired to the "delete subscription" option: confirm then delete the subscription,
 *  unless the rules are being updated. */
class DeleteConfirm(
    val adapter: AdBlockSubscription,
    val activity: BrowserSettingActivity,
) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        (o as Number).toInt()
        val subscriptionId = adapter.id
        // While the rules are updating, a loading message is shown instead of the delete dialog.
        if (AdBlockManager.rulesUpdating) {
            ViewUtils.showLoadingMessage(activity, R.string.updating___)
        } else {
            // The id is read before the dialog opens, so confirming deletes this subscription.
            showDialog(activity, R.string.are_you_sure_to_delete_, null, ShowAlertDialog(activity, subscriptionId))
        }
    }
}
