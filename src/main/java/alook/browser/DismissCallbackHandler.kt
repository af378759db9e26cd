package alook.browser

import android.content.DialogInterface

/**
 * Action to handle dialog dismissal callback
 */
class DismissCallbackHandler(
    private val onDismiss: (() -> Unit)?
) : (DialogInterface) -> Unit {
    /**
     * The callback is optional; when it is null, dismissal does nothing.
     */
    override fun invoke(dialog: DialogInterface) {
        onDismiss?.invoke()
    }
}
