/*
 * Reconfigures the settings activity's buttons: the secondary button is shown with the given
 * params and no click listener, while the action button is hidden, relabelled Done and given a
 * SetupClickListener.
 */
package app.settings.actions

import alook.browser.R
import alook.browser.ViewUtils
import alook.browser.settings.BrowserSettingActivity
import android.view.View
import android.view.ViewGroup

class DoneButtonSetup(
    private val params: ViewGroup.MarginLayoutParams,
    private val i: Int,
    private val activity: BrowserSettingActivity,
) : Function0<Unit> {
    override fun invoke() {
        // The new margin only takes effect because the params are assigned back to the button on
        // the next line.
        params.setMarginEnd(i)
        activity.secondaryButton().layoutParams = params
        activity.secondaryButton().setOnClickListener(null as View.OnClickListener?)
        ViewUtils.setVisibleOrGone(activity.secondaryButton(), true)
        ViewUtils.setVisibleOrGone(activity.actionButton(), false)
        activity.actionButton().text = activity.getString(R.string.done)
        activity.actionButton().setOnClickListener(SetupClickListener(0, activity))
    }
}
