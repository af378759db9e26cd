/*
 * Empty handler for the remove-site alert's cancel button; the dialog closes itself.
 */
package alook.browser

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

object RemoveSiteCancelAction : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface)
                { }
}
