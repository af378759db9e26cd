/*
 * Empty OK handler for the unlock-rotation alert, so unlike don't remind, choosing OK records
 * nothing.
 */
package alook.browser

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

object UnlockRotationOkAction : Lambda<Unit>(1), (DialogInterface) -> Unit {
                override fun invoke(dialog: DialogInterface)
                    { }
}
