/*
 * Dialog callback that opens the app's settings screen through ViewUtils, using the given context.
 */
package alook.browser

import android.content.Context
import android.content.DialogInterface

class OpenContextSettingsListener(private val context: Context) :
    (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        ViewUtils.openAppSettings(this.context)
    }
}
