/*
 * Dialog callback with an empty body, so invoking it has no effect.
 */
package alook.browser

import android.content.DialogInterface

object PageChangeListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
