/*
 * Dialog listener that only sets the shortcutHint flag through AppUtils.setFlag.
 */
package alook.browser

import android.content.DialogInterface

internal object ShortcutHintDismissListener : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        AppUtils.setFlag("shortcutHint")
    }
}
