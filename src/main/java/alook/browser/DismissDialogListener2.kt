/*
 * Dialog click handler with an empty body, so calling it has no effect.
 */
package alook.browser

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

object DismissDialogListener2 : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {}
}
