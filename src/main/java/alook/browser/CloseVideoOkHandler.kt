/*
 * OK action for the close-video hint; its body is empty, so pressing runs no extra work.
 */
package alook.browser

import android.content.DialogInterface

object CloseVideoOkHandler : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
    }
}
