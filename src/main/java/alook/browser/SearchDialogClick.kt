/*
 * Passes the stored URL to the activity's navigateToInput with the flag set to true.
 */
package alook.browser

class SearchDialogClick(private val activity: BrowserActivity, private val url: String) {
    fun onClick(dialogInterface: android.content.DialogInterface) { activity.navigateToInput(url, true) }
}
