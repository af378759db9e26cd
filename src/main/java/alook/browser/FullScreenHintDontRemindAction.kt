/*
 * Dialog handler for the full-screen hint's don't-remind choice; it records the fullScreenHint key
 * through AppContext and does nothing else.
 */
package alook.browser

import android.content.DialogInterface
import app.ui.util.AppContext
import kotlin.jvm.internal.Lambda

object FullScreenHintDontRemindAction : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface)
        {
            // Mark as shown
            AppContext.setHintShown("fullScreenHint")
        }
}
