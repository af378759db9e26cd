/*
 * Empty handler for the shortcut hint's dismiss button; choosing it records nothing.
 */
package alook.browser

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

object ShortcutHintDismissAction : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface)
        { }
}
