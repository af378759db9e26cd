package app.data

import alook.browser.appContext
import alook.browser.fileToUri
import alook.browser.parseJsonObject
import alook.browser.sanitizeFileName
import alook.browser.theme.getStringOrNull
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import downloads.downloadDir
import io.realm.Realm
import io.realm.RealmObject
import java.io.File
import java.net.URI
import java.util.HashMap
import java.util.UUID
import tabs.DownloadInfo

open class DownloadTask : RealmObject() {
    private var outputFile: DownloadInfo? = null

    /**
     * A UUID hashCode is an Int, so ids only cover the Int range and can repeat.
     */
    open var id: Long = UUID.randomUUID().hashCode().toLong()
    open var url: String = ""
    open var headersJson: String = ""
    open var size: Long = 0L
    open var fileName: String = ""
    open var fileUri: String = ""
    open var completed: Boolean = false
    open var startedAt: Long = System.currentTimeMillis()
    open var status: Int = 0
    open var progressBytes: Long = 0L
    open var errorCode: Int = -2

    /**
     * The index is appended after the full name, for example index 3 of "a.mp4" gives "a.mp4(3)".
     */
    fun getFileForIndex(index: Int) = if (index == 0) destinationFile else File(destinationFile.absolutePath + "($index)")

    /**
     * Only mobile and Wi-Fi networks are allowed. The title is set only when fileName is not
     * empty.
     */
    fun buildRequest() = DownloadManager.Request(Uri.parse(url)).apply {
        setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
        getRequestHeaders().forEach {
            addRequestHeader(it.key, it.value)
        }
        setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        if (fileName.isNotEmpty()) {
            setTitle(fileName)
        }
        // The directory is created before the destination is set, so DownloadManager can write
        // into it.
        downloadDir.mkdirs()
        // The destination uses the sanitized name, while destinationFile falls back to the raw
        // fileName.
        setDestinationUri(File(downloadDir, fileName.sanitizeFileName()).fileToUri)
    }


    val destinationFile: File get() {
        // If fileUri is not a valid absolute file URI, File(URI) throws, and the path is rebuilt
        // inside downloadDir from fileName, or from id when fileName is empty.
        return try {
            File(URI(fileUri))
        } catch (_: Exception) {
            if (fileName.isEmpty()) File(downloadDir, id.toString()) else File(downloadDir, fileName)
        }
    }

    fun getRequestHeaders(): HashMap<String, String> {
        // Only string values are copied. Null or non-string values are skipped, and JSON that
        // cannot be parsed gives an empty map.
        return hashMapOf<String, String>().also { map ->
            headersJson.parseJsonObject()?.let { json ->
                for (key in json.keys()) {
                    (json.getStringOrNull(key) ?: continue).also { map[key] = it }

                }
            }
        }
    }


    val cacheFile: File get() {
        File(appContext.cacheDir, "m3u8/$id").let {
            // An existing cache directory for this id takes priority.
            if (it.isDirectory) return it
        }
        // mkdirs creates filesDir/m3u8 and a ".nomedia" directory inside it. The returned id path
        // itself is not created.
        return File(File(appContext.filesDir, "m3u8").also { f -> File(f, ".nomedia").mkdirs() }, id.toString())
    }

    val isSuccessful get() = status == 2

    object UriPermissionCleaner {
        @JvmStatic
        fun releaseUriPermission(uri: Uri, realm: Realm, flags: Int) {
            // The permission is kept while any task still points at this URI.
            if (realm.where(DownloadTask::class.java).equalTo("fileUri", uri.toString()).count() != 0L) {
                return
            }
            val resolver = appContext.contentResolver
            val uriPermission = resolver.persistedUriPermissions.find { it.uri == uri } ?: return
            val persistedFlags = (if (uriPermission.isReadPermission) Intent.FLAG_GRANT_READ_URI_PERMISSION else 0) or
                    (if (uriPermission.isWritePermission) Intent.FLAG_GRANT_WRITE_URI_PERMISSION else 0)
            // Only flags that are both requested and actually persisted are released, for example
            // read plus write requested with only read persisted releases read.
            val flagsToRevoke = flags and persistedFlags
            if (flagsToRevoke != 0) {
                try {
                    resolver.releasePersistableUriPermission(uri, flagsToRevoke)
                } catch (_: SecurityException) {

                }
            }
        }

    }
    /**
     * Write-only. Reading it throws, and setting it updates fileUri and fileName together.
     */
    var file: File
        get() = throw IllegalStateException()
        set(value) {
            fileUri = value.toURI().toString()
            fileName = value.name
        }
}
