/*
 * Dialog click handler that opens the activity's menu popup and does not use the dialog argument.
 */
package alook.browser

import android.content.DialogInterface

class RetryLoadOnClick internal constructor(activity2: BrowserActivity) :
    Function1<DialogInterface, Unit> {
    /**
     * invoke
     */
    override fun invoke(dialogInterface: DialogInterface) {
        activity.showMenuPopup()
    }

    /**
     * activity
     */
    private val activity: BrowserActivity = activity2
}
