package storage

import android.os.Environment
import downloads.downloadDir
import java.io.File

/** The public folders downloads and saved images go to, created on demand. */
object DownloadDirectory {
    @JvmStatic fun storageRoot(): File = Environment.getExternalStorageDirectory()

    @JvmStatic fun picturesDir(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

    @JvmStatic fun imageDirectory(): File = picturesDir().apply { mkdirs() }

    /** The download location chosen in the settings, else the public Downloads folder. */
    @JvmStatic fun downloadDirectory(): File = downloadDir

    /** Files of no known kind go to the download folder. */
    @JvmStatic fun otherDirectory(): File = downloadDirectory()
}

/** The public Pictures folder, where saved images go. */
fun getPicturesDir(): File = DownloadDirectory.picturesDir()
