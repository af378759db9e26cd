/*
 * Configures a confirmation alert for removing a site: OK runs RemoveSiteConfirmAction for this
 * site and activity, while cancel runs an empty handler.
 */
package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import kotlin.jvm.internal.Lambda
import app.data.Site

class RemoveSiteAlertSetup(private val site: Site, private val activity: BrowserActivity) : Lambda<Unit>(1), (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(showAlert: AlertBuilder<out DialogInterface>)
        {
            // Being cancelable lets the back key close the alert without either button handler
            // running.
            showAlert.isCancelable = true
            showAlert.positiveButton(android.R.string.ok, RemoveSiteConfirmAction(site, activity))
            // Don't remove
            showAlert.negativeButton(android.R.string.cancel, RemoveSiteCancelAction)
        }
}
