/*
 * Callback that stores the page elements in the activity's bookmarks field, then requests storage
 * permission with save_image_request_code. The order means the value is set before the request
 * starts.
 */
package alook.browser

import tabs.PageElements

class StartSaveImageRequest internal constructor(
    activity2: BrowserActivity, pageElements: PageElements?
) : Function0<Unit> {
    /**
     * invoke
     */
    override fun invoke() {
        activity.bookmarks = imageRequest
        activity.requestStoragePermission(R.id.save_image_request_code)
    }

    /**
     * activity
     */
    private val activity: BrowserActivity = activity2

    /**
     * imageRequest
     */
    private val imageRequest: PageElements? = pageElements
}
