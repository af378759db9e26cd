/*
 * Ignores the dialog it is given and closes the activity's find bar.
 */
package alook.browser

class ActivityFinishClick(private val activity: BrowserActivity) {
    fun onClick(dialogInterface: android.content.DialogInterface) = activity.closeFindBar()
}
