/*
 * When the dialog is dismissed, sets the adblockSiteDisabledHintDismissed flag in preferences,
 * then runs the optional callback if one was given.
 */
package alook.browser

import android.content.DialogInterface

class AdblockHintDismissListener(private val callback: (() -> Unit)?) :
    (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        AppUtils.setFlag("adblockSiteDisabledHintDismissed")
        if (this.callback != null) {
            this.callback.invoke()
        }
    }
}
