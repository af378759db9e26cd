package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

/**
 * Fills in the alert of the default third‑party hint.
 *
 * It adds a button that runs [DefaultBrowserConfirmListener].
 */
class DefaultBrowserDialog(
    /** Reference to the host activity so it can be passed to the listener. */
    private val activity: BrowserActivity
) : Function1<AlertBuilder<out DialogInterface>, Unit> {

    /**
     * Only one button is added, and each call makes a new listener bound to the same activity.
     */
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        // Add a button labelled with R.string.view that runs the confirmation listener.
        builder.positiveButton(
            R.string.view,
            DefaultBrowserConfirmListener(activity)
        )
    }
}
