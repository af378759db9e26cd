/*
 * Dialog listener that asks the main activity to navigate to a fixed input string with true. With
 * no main activity, nothing happens.
 */
package alook.browser

import android.content.DialogInterface

internal object OverlayPermissionListener : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        AppUtils.mainActivity?.navigateToInput("安卓允许显示在其他应用上层", true)
    }
}
