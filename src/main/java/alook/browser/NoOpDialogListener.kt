/*
 * Shared dialog click handler with an empty body, used for the cancel button of the overlay
 * permission alert.
 */
package alook.browser

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

object NoOpDialogListener : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
    }
}
