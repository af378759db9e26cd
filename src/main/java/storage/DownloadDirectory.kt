package storage

import android.os.Environment
import java.io.File

/** The public folders downloads and saved images go to, created on demand. */
object DownloadDirectory {
    @JvmStatic fun storageRoot(): File = Environment.getExternalStorageDirectory()

    @JvmStatic fun picturesDir(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

    @JvmStatic fun imageDirectory(): File = picturesDir().apply { mkdirs() }

    @JvmStatic fun downloadDirectory(): File =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }

    /** Files of no known kind go to the download folder. */
    @JvmStatic fun otherDirectory(): File = downloadDirectory()
}

/** The public Pictures folder, where saved images go. */
fun getPicturesDir(): File = DownloadDirectory.picturesDir()
