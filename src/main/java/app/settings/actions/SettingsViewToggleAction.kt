package app.settings.actions

import alook.browser.ViewUtils
import alook.browser.settings.BrowserSettingActivity
import android.view.View

/**
 * Removes the save button's click listener and updates the visibility
 * of the save and cancel buttons.
 */
class SettingsViewToggleAction(val activity: BrowserSettingActivity) : () -> Unit {
    override fun invoke() {
        val saveBtn = activity.getSaveButton()
        // The cast selects the OnClickListener overload. After this, tapping save runs nothing.
        // Save stays visible while cancel is hidden.
        saveBtn.setOnClickListener(null as View.OnClickListener?)
        ViewUtils.setVisibleOrGone(activity.getSaveButton(), true)
        ViewUtils.setVisibleOrGone(activity.getCancelButton(), false)
    }
}
