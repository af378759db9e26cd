/*
 * Dialog listener that posts an OnResumeAction for the activity through UiUtils.post instead of
 * running it inline.
 */
package alook.browser

import android.content.DialogInterface

internal class ConfirmDialogAction(
    private val activity: BrowserActivity
) : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        UiUtils.post(OnResumeAction(activity))
    }
}
