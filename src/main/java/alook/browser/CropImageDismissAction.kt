/*
 * Empty OK handler for the crop alert; the dialog closes itself after the button is pressed.
 */
package alook.browser

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

object CropImageDismissAction : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface)
                { }
}
