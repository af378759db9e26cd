/*
 * Copies downloads whose content already sits in a local file into a chosen folder or a MediaStore
 * Downloads entry, and reports progress events to the userscript channel that started them.
 * Entries are kept in a shared map keyed by channel and download ID, and pendingChoice holds the
 * one entry waiting for a document picker. Both save paths stream through copyContent, check the
 * abort flag between steps, and end in finish. finish deletes the source file, records a
 * DownloadTask in Realm outside private mode, and on the UI thread sends "load" and drops the
 * entry, while abort and fail drop entries and queue deletion work on the executor.
 */
package app.userscript

import actions.RefreshEvent
import alook.browser.AppUtils
import alook.browser.R
import alook.browser.ViewUtils
import app.data.DownloadTask
import io.realm.Realm
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import okhttp3.Call
import org.jetbrains.anko.runOnUiThread
import tabs.BrowserTab
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InterruptedIOException
import java.io.OutputStream
import java.util.concurrent.Executors
import org.json.JSONObject

object DownloadManager2 {
    /**
     * Two worker threads; abort and fail queue their deletion tasks here.
     */
    @JvmField
    val executor = Executors.newFixedThreadPool(2)
    /**
     * Keyed by downloadKey; abort, fail and finish remove entries from it.
     */
    val entries = HashMap<String, DownloadEntry>()
    /**
     * At most one entry may await a location picker; chooseLocation rejects others while this is
     * set.
     */
    var pendingChoice: DownloadEntry? = null

    class DownloadEntry(
        val target: BrowserTab,
        val channelId: String,
        val downloadId: String,
        @JvmField
        val details: JSONObject,
        @JvmField
        val file: File,
        val fileName: String
    ) {
        /**
         * Volatile so a copy running on another thread sees an abort at its next checkAborted
         * call.
         */
        @Volatile
        @JvmField
        var aborted = false

        @Volatile
        var task: Call? = null

        /**
         * Sent as "loaded" in events and stored as both progress and size of the recorded
         * DownloadTask.
         */
        @JvmField
        var loadedBytes = 0L
    }

    fun abort(entry: DownloadEntry) {
        // The flag is set first so that dispatchEvent still lets "abort" through but suppresses
        // any later event for this entry.
        entry.aborted = true
        entry.task?.cancel()
        entries.remove(downloadKey(entry.channelId, entry.downloadId))
        if (pendingChoice === entry) {
            pendingChoice = null
        }
        dispatchEvent(entry, "abort", "Download aborted")
        executor.execute(EntryDeleteTask(entry))
    }

    @JvmStatic
    fun chooseLocation(entry: DownloadEntry, fileName: String) {
        // A second request fails instead of replacing the entry already waiting.
        if (pendingChoice !== null) {
            fail(entry, IOException("Another download is choosing a location"))
            return
        }
        val activity = AppUtils.mainActivity
        if (activity == null) {
            fail(entry, IOException("Browser is closed"))
            return
        }
        // Set before launching so the picker result can be matched to this entry; abort clears it.
        pendingChoice = entry
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "application/octet-stream"
            putExtra(Intent.EXTRA_TITLE, fileName)
        }
        // The chosen location comes back through the activity's onActivityResult under this
        // request code.
        activity.startActivityForResult(intent, 19843)
    }

    @JvmStatic
    fun saveToFile(entry: DownloadEntry, folder: File, fileName: String, willOverwrite: Boolean) {
        folder.mkdirs()
        // The temporary file is created in the destination folder, so the final step is a rename
        // within one directory rather than a copy.
        val temp = File.createTempFile(".alook-", ".part", folder)
        try {
            copyContent(entry, FileOutputStream(temp))
            checkAborted(entry)
            var target = File(folder, fileName)
            // Without overwrite, createNewFile reserves the name atomically, and the loop asks
            // uniqueFile again whenever another file took that name first.
            if (!willOverwrite) {
                target = ViewUtils.uniqueFile(folder, fileName)
                while (!target.createNewFile()) {
                    target = ViewUtils.uniqueFile(folder, fileName)
                }
            }
            if (!temp.renameTo(target)) {
                // Only the empty file this method reserved is removed; an existing file that would
                // have been overwritten is left alone.
                if (!willOverwrite) {
                    target.delete()
                }
                throw IOException("Unable to save destination")
            }
            finish(entry, Uri.fromFile(target), target.getName(), null, 0)
        } finally {
            // After a successful rename the temporary file no longer exists, so this only cleans
            // up after a failure.
            temp.delete()
        }
    }

    @JvmStatic
    fun saveToMediaStore(entry: DownloadEntry, fileName: String, willOverwrite: Boolean) {
        val contentResolver = AppUtils.appContext.getContentResolver()
        val externalContentUri = MediaStore.Downloads.getContentUri("external_primary")
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            // The row stays pending, and hidden from other apps, until the update below clears the
            // flag.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val insert = contentResolver.insert(externalContentUri, contentValues)
            ?: throw IOException("Unable to create download")
        var failure: Throwable? = null
        val name = try {
            checkAborted(entry)
            copyContent(entry, contentResolver.openOutputStream(insert, "w"))
            checkAborted(entry)
            val values = ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }
            // Publishing must change exactly one row.
            if (contentResolver.update(insert, values, null, null) != 1) {
                throw IOException("Unable to publish download")
            }
            // The stored name can differ from the requested one
            val displayName = contentResolver.query(insert, arrayOf("_display_name"), null, null, null)?.use {
                if (it.moveToFirst()) {
                    it.getString(0)
                } else {
                    null
                }
            }
            if (displayName == null) {
                throw IOException("Unable to read download name")
            }
            // A different stored name means the existing download was not replaced, so the new row
            // is deleted below.
            if (willOverwrite && displayName != fileName) {
                throw IOException("Unable to safely overwrite the existing download")
            }
            displayName
        } catch (e: Exception) {
            failure = e
            try {
                contentResolver.delete(insert, null, null)
            } catch (deleteError: Exception) {
                failure.addSuppressed(deleteError)
            }
            throw failure
        }
        // Called outside the try, so a problem recording the download cannot delete the published
        // file.
        finish(entry, insert, name, null, 0)
    }

    @JvmStatic
    fun checkAborted(entry: DownloadEntry) {
        if (entry.aborted) {
            throw IOException("Download aborted")
        }
    }

    @JvmStatic
    fun finish(entry: DownloadEntry, content: Uri?, fileName: String, error: Exception?, temporaryFlags: Int) {
        // The source file is deleted whatever the outcome.
        entry.file.delete()
        var failure = error
        var saved = false
        if (content != null && !entry.target.privateMode && failure == null) {
            try {
                val downloadTask = DownloadTask()
                // For "bytes" downloads there is no source URL, so the destination URI is stored
                // in its place.
                downloadTask.url = if (entry.details.optBoolean("bytes")) content.toString() else entry.details.getString("url")
                downloadTask.fileUri = content.toString()
                downloadTask.fileName = fileName
                downloadTask.complete = true
                downloadTask.errorCode = 0
                downloadTask.progressBytes = entry.loadedBytes
                downloadTask.size = entry.loadedBytes
                Realm.getDefaultInstance().use { realm ->
                    realm.executeTransaction(ModelSaveTransaction(downloadTask))
                }
                saved = true
            } catch (e: Exception) {
                failure = e
            }
        }
        if (!saved && content != null && temporaryFlags != 0) {
            try {
                Realm.getDefaultInstance().use { realm ->
                    DownloadTask.releaseUriPermission(content, realm, temporaryFlags)
                }
            } catch (e: Exception) {
                // A release error is kept only when a failure already exists to attach it to.
                failure?.addSuppressed(e)
            }
        }
        val pendingFailure = failure
        AppUtils.appContext.runOnUiThread {
            // "load" goes out even when recording failed, since the file itself was saved.
            dispatchEvent(entry, "load", null)
            entries.remove(downloadKey(entry.channelId, entry.downloadId))
            if (saved) {
                AppUtils.appEventBus.post(RefreshEvent())
            }
            if (pendingFailure != null) {
                val activity = AppUtils.mainActivity ?: return@runOnUiThread
                ViewUtils.showErrorResId(activity, R.string.userscript_download_record_failed)
            }
        }
    }

    @JvmStatic
    fun copyContent(entry: DownloadEntry, output: OutputStream?) {
        if (output == null) {
            throw IOException("Unable to open destination")
        }
        output.use {
            FileInputStream(entry.file).use { input ->
                val buffer = ByteArray(65536)
                while (true) {
                    checkAborted(entry)
                    val bytesRead = input.read(buffer)
                    if (bytesRead < 0) {
                        return
                    }
                    output.write(buffer, 0, bytesRead)
                }
            }
        }
    }

    fun dispatchEvent(entry: DownloadEntry, event: String, message: String?) {
        // Once aborted, only the "abort" event reaches the script.
        if (entry.aborted && event != "abort") {
            return
        }
        UserScriptBridge.dispatchEvent(
            entry.target,
            entry.channelId,
            JSONObject()
                .put("type", "download")
                .put("downloadID", entry.downloadId)
                .put("event", event)
                .put("loaded", entry.loadedBytes)
                .put("total", entry.details.optLong("size"))
                .put("error", message)
        )
    }

    @JvmStatic
    fun fail(entry: DownloadEntry, error: Exception) {
        // Deletion is queued at once, but the event is sent only if the entry was still
        // registered, so a repeated fail, or one after finish or abort, stays silent.
        executor.execute(PendingEntryDeleteTask(entry))
        AppUtils.appContext.runOnUiThread {
            if (entries.remove(downloadKey(entry.channelId, entry.downloadId)) != null && !entry.aborted) {
                // Timeouts surface as InterruptedIOException, which the script sees as "timeout"
                // rather than "error".
                dispatchEvent(entry, if (error is InterruptedIOException) "timeout" else "error", error.message)
            }
        }
    }

    /**
     * For example, channel "c1" and download "42" give "c1:42".
     */
    fun downloadKey(channelId: String, downloadId: String): String = "$channelId:$downloadId"
}
