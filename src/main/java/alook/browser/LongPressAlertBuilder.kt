package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

/**
 * Fills in the alert of the long‑press action hint with a button that runs
 * [LongPressActionSetter] for [action] and [activity].
 */
class LongPressAlertBuilder(
    private val action: Int,
    private val activity: BrowserActivity
) : Function1<AlertBuilder<out DialogInterface>, Unit> {

    /**
     * Adds only this one button, with a new listener per call that captures action and activity as
     * given.
     */
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        // Button labelled with R.string.view.
        builder.positiveButton(
            R.string.view,
            LongPressActionSetter(action, activity)
        )
    }
}
