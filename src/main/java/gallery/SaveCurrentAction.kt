/*
 * Asks the host activity for storage permission under the gallery's save request code; the Int
 * argument is ignored.
 */
package gallery

import alook.browser.R

/**
 * 保存当前图片
 */
class SaveCurrentAction(private val gallery: GalleryView) : Function1<Int, Unit> {
    override fun invoke(code: Int) {
        gallery.hostActivity?.requestStoragePermission(R.id.gallery_view_save_current_request_code)
    }
}
