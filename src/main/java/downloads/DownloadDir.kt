package downloads

import alook.browser.AppUtils
import android.os.Environment
import java.io.File

/**
 * The folder downloads are saved in: the location chosen in the download settings
 * ("downloadLocation", as FolderSiteManager.getDownloadDir reads it) while it can be written, else
 * the public Downloads folder.
 */
val downloadDir: File get() {
    val chosen = AppUtils.getString2("downloadLocation", "").takeIf { it.isNotEmpty() }?.let(::File)
    chosen?.mkdirs()
    return if (chosen != null && chosen.canWrite()) chosen else Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).also { it.mkdirs() }
}
