package alook.browser

import android.content.DialogInterface
import me.d_2
import kotlin.jvm.internal.Lambda
import app.data.Site

/**
 * Confirmation before unbookmarking; cancel is a no-op, so the site stays bookmarked.
 */
class RemoveSiteAlertSetup(private val site: Site, private val activity: BrowserActivity) : Lambda<Unit>(1), (d_2<out DialogInterface>) -> Unit {
    override fun invoke(showAlert: d_2<out DialogInterface>)
        {
            showAlert.g(true)
            showAlert.c(android.R.string.ok, RemoveSiteConfirmAction(site, activity))
            // Don't remove
            showAlert.a(android.R.string.cancel, RemoveSiteCancelAction)
        }
}
