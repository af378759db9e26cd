/*
 * Records the unlockRotationHint key through AppContext when don't remind is picked in the
 * unlock-rotation alert; the dialog itself is left alone.
 */
package alook.browser

import android.content.DialogInterface
import app.ui.util.AppContext
import kotlin.jvm.internal.Lambda

object UnlockRotationDontRemindAction : Lambda<Unit>(1), (DialogInterface) -> Unit {
                override fun invoke(dialog: DialogInterface)
                    {
                        // Mark as shown
                        AppContext.setHintShown("unlockRotationHint")
                    }
}
