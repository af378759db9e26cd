package alook.browser

import android.content.DialogInterface

/**
 * A null callback makes the button do nothing rather than fail.
 */
class CallbackDialogListener(private val callback: (() -> Unit)?) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        if (callback != null) {
            callback.invoke()
        }
    }
}
