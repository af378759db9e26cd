/*
 * Dialog listener that runs an optional callback when invoked; a null callback makes it a no-op.
 */
package alook.browser

import android.content.DialogInterface

internal class CallbackDismissListener(
    private val callback: (() -> Unit)?
) : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        // Copied into a local so the null check can smart-cast it before the call.
        val action = callback
        if (action != null) {
            action()
        }
    }
}
