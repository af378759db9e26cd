/*
 * Records the unlockRotationHint flag through AppContext.setFlag when the dialog callback fires.
 */
package alook.browser

import android.content.DialogInterface

object UnlockRotationHintHandler : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        AppContext.setFlag("unlockRotationHint")
    }
}
