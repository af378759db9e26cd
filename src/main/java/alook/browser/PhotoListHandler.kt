/*
 * Handles a photo list: an empty list shows a no-image message, and otherwise the image preview
 * opens at index 0 with a PhotoLoadAction.
 */
package alook.browser

import kotlin.jvm.functions.Function2

class PhotoListHandler(
    private val activity: BrowserActivity
) : Function2<List<*>, String, Unit>
{
    override fun invoke(photos: List<*>, requestId: String) {
        if (photos.isEmpty()) {
            ViewUtils.showLoadingMessage(
                activity,
                R.string.no_image_found
            )
        } else {
            activity.showImagePreview(
                0,
                photos,
                false,
                PhotoLoadAction(activity)
            )
        }
    }
}
