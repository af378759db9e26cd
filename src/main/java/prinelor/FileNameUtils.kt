package prinelor

import java.io.File
import java.io.IOException

/** kotlin.io's file-tree helpers under the names the file list and the book parser call. */
object FileNameUtils {
    /** Copies a file or folder tree; each failure goes to onError, which chooses to skip or stop. */
    fun copyFile(source: File, target: File, onError: (File, IOException) -> OnErrorAction): Boolean =
        source.copyRecursively(target, false, onError)

    /** Removes the file or the whole folder tree (the file list's delete). */
    fun markVisible(file: File): Boolean = file.deleteRecursively()

    fun clearDirectory(dir: File): Boolean = dir.deleteRecursively()

    fun baseName(file: File): String = file.nameWithoutExtension

    fun getSimpleFileName(file: File): String = file.nameWithoutExtension
}

/** kotlin.io's file-system error, the base of the copy errors here. */
typealias BaseSourceException = FileSystemException
