package ziputil

import net.lingala.zip4j.util.Zip4jUtil
import java.io.File

/** zip4j's checks (Zip4jUtil) under the names the zip action calls. */
object ZipChecks {
    fun isNotEmpty(value: String?): Boolean = Zip4jUtil.isStringNotNullAndNotEmpty(value)
    fun fileExists(path: String): Boolean = Zip4jUtil.checkFileExists(path)
    fun canRead(path: String): Boolean = Zip4jUtil.checkFileReadAccess(path)
    fun listFilesRecursive(folder: File, readHidden: Boolean): ArrayList<File> =
        ArrayList(Zip4jUtil.getFilesInDirectoryRec(folder, readHidden).filterIsInstance<File>())
}
