/*
 * Don't-remind action that records the "fullScreenRotationHint" key through AppContext.markShown.
 */
package alook.browser

import android.content.DialogInterface
import app.ui.util.AppContext

object RotationHintDontRemindHandler : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        AppContext.markShown("fullScreenRotationHint")
    }
}
