/*
 * Opens a text-edit dialog for an image URL. The dialog is prefilled from the site URL when it is
 * http, otherwise from the clipboard text when that is http, otherwise with null.
 */
package alook.browser

import kotlin.jvm.internal.Ref
import app.ui.showTextEditDialogDefault

class ChooseIconImageAction(val activity: AddToHomeScreenActivity) : (Int) -> Unit {

    override fun invoke(keyCode: Int) {
        // The value is kept in a Ref so that DelayedDismissDialog receives this same holder.
        val url = Ref.ObjectRef<String?>()
        val site = activity.site
        if (UrlUtils.isHttpScheme(site.url, false)) {
            url.element = site.url
        } else if (UrlUtils.isHttpScheme(ViewUtils.getClipboardText(), true)) {
            url.element = ViewUtils.getClipboardText()
        }
        showTextEditDialogDefault(activity, url.element, R.string.image_url, R.string.url, 0, DelayedDismissDialog(url, activity))
    }
}
