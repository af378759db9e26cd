/*
 * Cancel handler for the reset alert; its body is empty, so nothing is reset.
 */
package alook.browser.settings

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

object ResetCancelListener : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
    }
}
