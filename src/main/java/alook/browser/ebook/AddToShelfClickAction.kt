/*
 * Adds the open book's name, path and cover to favorites, shows a success message, then closes the
 * reader one second later.
 */
package alook.browser.ebook

import alook.browser.Dimens
import alook.browser.R
import alook.browser.ViewUtils
import android.content.DialogInterface
import favorites.Favorites

class AddToShelfClickAction(val activity: TxtEpubReaderActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // bookRecord must be set; each !! throws if it is null.
        val bookName = activity.bookRecord!!.bookName
        val filePath = activity.bookRecord!!.filePath
        val coverImage = activity.bookRecord!!.coverImage
        Favorites.addFavoriteEntry(bookName, filePath, coverImage)
        ViewUtils.showSuccessMessage(activity, R.string.added)
        Dimens.postDelayed(1000L) { activity.closeReader() }
    }
}
