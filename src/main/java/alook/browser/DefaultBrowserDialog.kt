package alook.browser

import android.content.DialogInterface
import me.d_2

/**
 * Fills in the alert of the default third‑party hint.
 *
 * It adds a button that runs [DefaultBrowserConfirmListener].
 */
class DefaultBrowserDialog(
    /** Reference to the host activity so it can be passed to the listener. */
    private val activity: BrowserActivity
) : Function1<d_2<out DialogInterface>, Unit> {

    /**
     * Only one button is added, and each call makes a new listener bound to the same activity.
     */
    override fun invoke(builder: d_2<out DialogInterface>) {
        // Add a button labelled with R.string.view that runs the confirmation listener.
        builder.c(
            R.string.view,
            DefaultBrowserConfirmListener(activity)
        )
    }
}
