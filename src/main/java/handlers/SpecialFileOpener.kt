package handlers

import android.app.Activity
import java.io.File

/**
 * Asked first when the file list opens a file; true means it opened the file itself. The file
 * list handles every kind it lists (bookmark exports, documents, images, books, archives, apps),
 * so no file needs a special opener here.
 */
object SpecialFileOpener {
    fun tryOpen(activity: Activity, file: File, openAsText: () -> Unit): Boolean = false
}
