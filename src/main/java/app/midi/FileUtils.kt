package app.midi

import java.io.File

/** File helpers IoHelper calls. */
object FileUtils {
    /** Deletes the file; true when it is gone. */
    @JvmStatic
    fun deleteFile(file: File): Boolean = file.delete() || !file.exists()
}
