/*
 * Configures an alert with a grant button handled by GrantAllFilesAccessHandler and a cancel
 * button that does nothing.
 */
package alook.browser

import org.jetbrains.anko.AlertBuilder

class AllFilesAccessAlert(val activity: WebPageImageActivity) : (AlertBuilder<*>) -> Unit {

    override fun invoke(alertBuilder: AlertBuilder<*>) {
        alertBuilder.positiveButton(R.string.go_to_grant, GrantAllFilesAccessHandler(activity))
        alertBuilder.negativeButton(android.R.string.cancel, EmptyDialogHandler)
    }
}
