package storage

import android.os.Environment
import downloads.downloadDir
import java.io.File

/** The folders files are saved in: downloads, images, and the storage root. */
object DownloadDirectory {
    fun downloadDirectory(): File = downloadDir

    /** Files of no media category go to the download folder. */
    fun otherDirectory(): File = downloadDir

    fun imageDirectory(): File = picturesDir()

    fun picturesDir(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).also { it.mkdirs() }

    fun storageRoot(): File = Environment.getExternalStorageDirectory()
}
