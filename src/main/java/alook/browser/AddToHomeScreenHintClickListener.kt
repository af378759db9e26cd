/*
 * Dialog click handler that sets the addHomeScreenHint flag and then asks the activity to create a
 * pinned shortcut.
 */
package alook.browser

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

class AddToHomeScreenHintClickListener(private val activity: AddToHomeScreenActivity) : Lambda<Unit>(1), (DialogInterface) -> Unit {

    override fun invoke(p1: DialogInterface) {
        AppUtils.setFlag("addHomeScreenHint")
        activity.createPinnedShortcut()
    }

}
