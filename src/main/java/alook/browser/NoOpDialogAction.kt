/*
 * A dialog callback whose invoke does nothing.
 */
package alook.browser

import android.content.DialogInterface

object NoOpDialogAction : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {}
}
