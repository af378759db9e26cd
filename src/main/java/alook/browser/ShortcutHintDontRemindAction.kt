/*
 * Handles the shortcut hint's don't-remind choice by recording the shortcutHint key through
 * AppContext.
 */
package alook.browser

import android.content.DialogInterface
import app.ui.util.AppContext
import kotlin.jvm.internal.Lambda

object ShortcutHintDontRemindAction : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface)
        {
            // Mark as shown
            AppContext.setHintShown("shortcutHint")
        }
}
