package storage

import actions.FolderSiteManager
import java.io.File

/** The download location and folder names, as the file list asks for them. */
object Storage {
    val downloadLocation: File get() = FolderSiteManager.getDownloadDir()

    fun displayName(file: File): String = FolderSiteManager.getDisplayName(file)
}
