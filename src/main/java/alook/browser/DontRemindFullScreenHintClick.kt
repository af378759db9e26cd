/*
 * Stateless dialog click handler that sets the "fullScreenHint" flag through AppUtils.setFlag and
 * ignores the dialog.
 */
package alook.browser

import android.content.DialogInterface

internal object DontRemindFullScreenHintClick :
    Function1<DialogInterface, Unit> {
    /**
     * invoke
     */
    override fun invoke(dialogInterface: DialogInterface) {
        AppUtils.setFlag("fullScreenHint")
    }
}
