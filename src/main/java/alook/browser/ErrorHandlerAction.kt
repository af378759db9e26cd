/*
 * Handles the outcome of a request for a tab. A non-null error is shown with its message, or with
 * the generic failed text when it has none. In both cases the page list is requested again when a
 * toolbar controller exists.
 */
package alook.browser

import tabs.BrowserTab

class ErrorHandlerAction(
    private val activity: BrowserActivity,
    private val tab: BrowserTab
) : (Throwable?) -> Unit {

    override fun invoke(p1: Throwable?) {
        p1?.let { throwable ->
            val errorMessage = throwable.message ?: activity.getString(R.string.failed)
            ViewUtils.showErrorMessage(activity, errorMessage)
        }
        if (activity.toolbarController != null) {
            activity.requestPageList(tab)
        }
    }
}
