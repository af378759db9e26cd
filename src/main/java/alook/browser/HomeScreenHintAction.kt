/*
 * Dialog click handler that opens the app's settings screen through ViewUtils.
 */
package alook.browser

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

class HomeScreenHintAction(private val activity: AddToHomeScreenActivity) : Lambda<Unit>(1), (DialogInterface) -> Unit {

    override fun invoke(p1: DialogInterface) {
        ViewUtils.openAppSettings(activity)
    }

}
