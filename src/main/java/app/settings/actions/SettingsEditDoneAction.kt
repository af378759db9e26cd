/*
 * Leaves edit mode: clears the pending edit action, restores the right bar button to Done with its
 * normal listener, and only then runs onDone.
 */
package app.settings.actions

import alook.browser.R
import alook.browser.settings.BrowserSettingActivity

class SettingsEditDoneAction(
    private val activity: BrowserSettingActivity,
    private val onDone: SettingsEditCallback): Function0<Unit> {
    override fun invoke() {
        activity.pendingEditAction = null
        activity.rightBarButton().setText(R.string.done)
        activity.rightBarButton().setOnClickListener(MenuDropLeftClickListener(activity, 0))
        onDone()
    }
}
