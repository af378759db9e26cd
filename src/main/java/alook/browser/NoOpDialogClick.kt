/*
 * Stateless dialog click handler whose invoke does nothing with its argument.
 */
package alook.browser

import android.content.DialogInterface

internal object NoOpDialogClick :
    Function1<DialogInterface, Unit> {
    /**
     * invoke
     */
    override fun invoke(dialogInterface: DialogInterface) {
    }
}
