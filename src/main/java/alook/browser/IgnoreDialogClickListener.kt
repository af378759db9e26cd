/*
 * Dialog listener with an empty body; invoking it has no effect.
 */
package alook.browser

import android.content.DialogInterface

internal object IgnoreDialogClickListener : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
    }
}
