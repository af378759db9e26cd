package gallery

import alook.browser.BaseBrowserActivity
import android.view.View
import java.io.File

/** The gallery's share button: a local file is shared as it is, a web image once loaded. */
class DoneClickListener(private val gallery: GalleryView, private val activity: BaseBrowserActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (gallery.isLocalFile) {
            activity.shareFile(File(gallery.items[gallery.currentPosition].source))
        } else {
            DownloadCurrentAction(gallery).invoke(0)
        }
    }
}
