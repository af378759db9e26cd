/*
 * Makes the same permission request as SaveWebpageCancelAction, but sets isPendingRestore to true
 * first.
 */
package alook.browser

class ShowSaveWebpageAction(private val activity: BrowserActivity) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        activity.isPendingRestore = true
        activity.requestStoragePermission(R.id.save_webpage_request_code)
    }
}
