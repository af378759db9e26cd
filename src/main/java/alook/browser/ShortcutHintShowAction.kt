/*
 * Dialog handler that, when chosen from the shortcut hint, asks the activity to show its
 * shortcuts.
 */
package alook.browser

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

class ShortcutHintShowAction(private val activity: BrowserActivity) : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface)
        {
            // Show popup window
            activity.showShortcuts()
        }
}
