/*
 * Dialog click handler with an empty body, so a click runs no extra code.
 */
package alook.browser.settings

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

object CancelClickListener : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
    }
}
