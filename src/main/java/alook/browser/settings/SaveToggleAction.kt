/*
 * Handles switching one ad-block subscription on or off from the settings list. While rules are
 * updating it only reloads the list and shows an updating message. Otherwise it saves the enabled
 * flag, reloads the list, and then either fetches that subscription or runs LoadAsyncAction behind
 * a progress HUD.
 */
package alook.browser.settings

import adblock.AdBlockManager
import adblock.AdBlockSubscription
import alook.browser.R
import alook.browser.showErrorResId
import alook.browser.showLoadingMessage
import alook.browser.showProgressWithStyle
import app.action.AsyncExecutor
import java.io.IOException
import app.settings.actions.LoadAsyncAction

internal class SaveToggleAction internal constructor(
    private val item: AdBlockSubscription,
    private val activity: BrowserSettingActivity
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (AdBlockManager.rulesUpdating) {
            // In this branch the new switch value is not passed to AdBlockManager.
            activity.reloadList()
            showLoadingMessage(activity, R.string.updating___)
        } else {
            try {
                AdBlockManager.setSubscriptionEnabled(item.id, it)
                activity.reloadList()
                // A newly enabled subscription whose rules are not yet in the rule store is
                // fetched through updateSubscriptions. Every other case, including disabling,
                // shows a non-cancellable HUD and runs LoadAsyncAction scoped to the activity.
                if (it && !AdBlockManager.ruleStore.hasRule(id = item.id)) {
                    activity.updateSubscriptions(listOf(item.id))
                } else {
                    val hud = activity.showProgressWithStyle(
                        1,
                        R.string.updating___
                    )
                    hud.setCancellable(false)
                    AsyncExecutor.execute(
                        scope = activity,
                        action = LoadAsyncAction(
                            activity = activity
                        )
                    )
                }
            } catch (exception: IOException) {
                // An IOException still reloads the list before the save-failed error is shown.
                activity.reloadList()
                showErrorResId(activity, R.string.save_failed)
            }
        }
    }
}
