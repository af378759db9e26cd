package app.bookmarkedit.handlers

import alook.browser.R
import alook.browser.bookmarkedit.BookmarkEditActivity
import alook.browser.bookmarkedit.ColorSelectActivity
import alook.browser.defaultRealm
import app.ui.util.loadFaviconWithDefaults
import org.jetbrains.anko.intentFor

// The four items of the bookmark editor's icon sheet (IconMenuClickListener); each gets the item's index.

/** Image URL: asks for the address of the icon. */
class ImageUrlListener(private val activity: BookmarkEditActivity) : (Int) -> Unit {
    override fun invoke(index: Int) = activity.openImageUrlDialog()
}

/** Choose an image: the picker opens once the storage permission is granted (onPermissionGranted). */
class ChooseImageListener(private val activity: BookmarkEditActivity) : (Int) -> Unit {
    override fun invoke(index: Int) = activity.requestStoragePermission(R.id.edit_icon_select_image_request_code)
}

/** Background colour: the picked colour comes back through onActivityResult under colorRequestCode. */
class BackgroundColorListener(private val activity: BookmarkEditActivity) : (Int) -> Unit {
    override fun invoke(index: Int) =
        activity.startActivityForResult(activity.intentFor<ColorSelectActivity>(), activity.colorRequestCode)
}

/** Reset: drops the custom icon, then shows the site's own favicon again. */
class ResetIconListener(private val activity: BookmarkEditActivity) : (Int) -> Unit {
    override fun invoke(index: Int) {
        defaultRealm.executeTransaction(ResetImageTransaction(activity))
        activity.site.loadFaviconWithDefaults(activity.imageView, activity.defaultIcon, 0)
    }
}
