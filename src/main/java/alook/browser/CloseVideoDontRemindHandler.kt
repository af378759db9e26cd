/*
 * Don't-remind action that records "showLongCloseVideo" as shown through AppContext.markShown.
 */
package alook.browser

import android.content.DialogInterface
import app.ui.util.AppContext

object CloseVideoDontRemindHandler : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        AppContext.markShown("showLongCloseVideo")
    }
}
