/*
 * Callback that runs the activity's back handling first. Unless the "showSwipeBackHint" preference
 * is true, it then shows a hint dialog whose "view" button runs SwipeBackHintAction.
 */
package alook.browser

import app.log.Logger2
import app.ui.DialogCallbackClickListener

class SwipeBackHintDialog internal constructor(activity2: BrowserActivity) :
    Function0<Unit> {
    /**
     * invoke
     */
    override fun invoke() {
        activity.onBackPressed()
        // The preference defaults to false, so the hint keeps appearing until something stores
        // true.
        if (AppUtils.getDefaultPrefs().getBoolean("showSwipeBackHint", false)) {
            return
        }
        val hint: Int? = R.string.hint
        val alertBuilder = AlertBuilderHelper.createAlertBuilder(activity, false)
        if (hint != null) {
            alertBuilder.setTitle(hint)
        }
        alertBuilder.setMessage(R.string.disable_swipe_anywhere_hint)
        alertBuilder.setPositiveButton(
            R.string.view,
            DialogCallbackClickListener(SwipeBackHintAction(activity))
        )
        // Any exception from show() is logged rather than propagated, and the back handling
        // already done stays in effect.
        try {
            alertBuilder.show()
        } catch (e: Exception) {
            Logger2.logError(e)
        }
    }

    /**
     * activity
     */
    private val activity: BrowserActivity = activity2
}
