package app.data

import alook.browser.AppUtils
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
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.RealmField
import java.io.File
import java.net.URI
import java.util.HashMap
import java.util.UUID
import tabs.DownloadInfo

@RealmClass(name = "DownloadModel")
open class DownloadTask : RealmObject() {
    var outputFile: DownloadInfo? = null

    /**
     * A UUID hashCode is an Int, so ids only cover the Int range and can repeat.
     */
    @PrimaryKey
    open var id: Long = UUID.randomUUID().hashCode().toLong()
    open var url: String = ""
    open var headersJson: String = ""
    open var size: Long = 0L
    open var fileName: String = ""
    open var fileUri: String = ""
    @RealmField("done")
    open var completed: Boolean = false
    @RealmField("createAt")
    open var startedAt: Long = System.currentTimeMillis()
    open var status: Int = 0
    open var progressBytes: Long = 0L
    open var errorCode: Int = -2
    open var type: Int = 0
    @RealmField("taskId")
    open var systemDownloadId: Long = 0L
    open var mimeType: String? = null
    open var external: Boolean = false
    open var updateTime: Long = 0L

    // Other names the callers use for the fields above.
    var name: String get() = fileName; set(value) { fileName = value }
    val title get() = fileName
    var headers: String get() = headersJson; set(value) { headersJson = value }
    var totalSize: Long get() = size; set(value) { size = value }
    var fileSize: Long get() = size; set(value) { size = value }
    var downloadedLength: Long get() = progressBytes; set(value) { progressBytes = value }
    var progress: Long get() = progressBytes; set(value) { progressBytes = value }
    var complete: Boolean get() = completed; set(value) { completed = value }
    var finished: Boolean get() = completed; set(value) { completed = value }
    /** What fetches the file: 0 the system's DownloadManager, 1 the built-in downloader, 2 the built-in HLS downloader. */
    var downloadEngine: Int get() = type; set(value) { type = value }
    var mediaType: Int get() = type; set(value) { type = value }
    val state get() = type
    val startUrl get() = url
    val userAgent get() = outputFile?.userAgent
    fun toSystemRequest() = buildRequest()
    var request: DownloadInfo? get() = outputFile; set(value) { outputFile = value }

    // Java-style accessors for the Kotlin callers.
    @JvmName("cacheFileOf") fun getCacheFile() = cacheFile
    @JvmName("destinationFileOf") fun getDestinationFile() = destinationFile
    @JvmName("fileNameOf") fun getFileName() = fileName
    fun isCompleted() = completed
    @JvmName("isHls") fun isSuccessful() = isSuccessful

    /** The file's path, relative to the app's data folder when inside it (AppUtils.relativePath). */
    var path: String get() = destinationFile.path; set(value) { file = File(AppUtils.appDataPath).resolve(value) }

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
        requestHeaders.forEach {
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

    val requestHeaders: HashMap<String, String> get() {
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

    /** An HLS playlist, fetched by HlsCacheDownloader into cacheFile. */
    val isSuccessful get() = type == 2

    companion object UriPermissionCleaner {
        @JvmStatic
        fun releaseUri(uri: Uri, realm: Realm, flags: Int) = releaseUriPermission(uri, realm, flags)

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
