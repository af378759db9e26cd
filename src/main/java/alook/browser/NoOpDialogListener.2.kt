package alook.browser

import android.content.DialogInterface

/**
 * Does nothing; for dialog slots that need a listener without side effects.
 */
internal object NoOpDialogListener : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
    }
}
