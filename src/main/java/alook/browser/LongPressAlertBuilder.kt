package alook.browser

import alook.browser.settings.ToolbarAction
import android.content.DialogInterface
import me.d_2

/**
 * Fills in the alert of the long‑press action hint with a button that runs
 * [LongPressConfirmListener] for [action] and [activity].
 */
class LongPressAlertBuilder(
    private val action: ToolbarAction,
    private val activity: BrowserActivity
) : Function1<d_2<out DialogInterface>, Unit> {

    /**
     * Adds only this one button, with a new listener per call that captures action and activity as
     * given.
     */
    override fun invoke(builder: d_2<out DialogInterface>) {
        // Button labelled with R.string.view.
        builder.c(
            R.string.view,
            LongPressConfirmListener(action, activity)
        )
    }
}
