/*
 * Records the fullScreenRotationHint flag through AppContext.setFlag when the dialog callback
 * fires.
 */
package alook.browser

import android.content.DialogInterface

object FullScreenRotationHintHandler : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        AppContext.setFlag("fullScreenRotationHint")
    }
}
