/*
 * A no-op button handler, so pressing it only lets the dialog close.
 */
package alook.browser.settings

import android.content.DialogInterface

 internal object IgnoreSettingsDialog : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {

    }
}
