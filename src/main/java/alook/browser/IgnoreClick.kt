/*
 * Stateless singleton dialog click handler whose body is empty, so clicking does nothing extra.
 */
package alook.browser

import android.content.DialogInterface

object IgnoreClick : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        ignore(dialog)
    }

    private fun ignore(dialog: DialogInterface) {
    }
}
