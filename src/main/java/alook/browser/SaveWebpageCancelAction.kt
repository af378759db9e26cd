/*
 * Clears isPendingRestore, then requests storage permission under the save-webpage request code;
 * the Int argument is ignored.
 */
package alook.browser

internal class SaveWebpageCancelAction(private val activity: BrowserActivity) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        activity.isPendingRestore = false
        activity.requestStoragePermission(R.id.save_webpage_request_code)
    }
}
