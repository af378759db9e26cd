/*
 * Dialog click callback that reports its stored item id to the activity's onPermissionDenied.
 */
package alook.browser

import android.content.DialogInterface

class DialogClickListener(
    private val activity: BaseBrowserActivity,
    private val itemId: Int
) : Function1<DialogInterface, Unit>
{
    override fun invoke(dialog: DialogInterface) {
        activity.onPermissionDenied(itemId)
    }
}
