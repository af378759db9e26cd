/*
 * Dialog listener that only sets the showLongCloseVideo flag through AppUtils.setFlag.
 */
package alook.browser

import android.content.DialogInterface

internal object LongCloseVideoDismissListener : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        AppUtils.setFlag("showLongCloseVideo")
    }
}
