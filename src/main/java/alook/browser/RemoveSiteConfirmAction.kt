/*
 * Confirms removal of a site by passing it to Site.trimOldSites with both numeric arguments set to
 * zero, then shows a success toast with the removed string.
 */
package alook.browser

import android.content.DialogInterface
import app.ui.util.showSuccessToast
import kotlin.jvm.internal.Lambda
import app.data.Site

class RemoveSiteConfirmAction(private val site: Site, private val activity: BrowserActivity) : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface)
                {
                    // Remove
                    Site.trimOldSites(0, 0, site)
                    activity.showSuccessToast(R.string.removed)
                }
}
