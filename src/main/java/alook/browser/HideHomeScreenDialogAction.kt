/*
 * Dialog click handler that asks the AddToHomeScreenActivity to create a pinned shortcut and does
 * not use the dialog.
 */
package alook.browser

import android.content.DialogInterface

internal class HideHomeScreenDialogAction(activity: AddToHomeScreenActivity) :
    Function1<DialogInterface, Unit> {
    override fun invoke(dialogInterface: DialogInterface) {
        activity.createPinnedShortcut()
    }

    /**
     * activity
     */
    private val activity: AddToHomeScreenActivity = activity
}
