/*
 * Deletes the storage behind a list of download entries, then passes the list on to
 * DownloadsFragment.deleteFiles, either directly or through ShowFailedRunnable. Entries that Realm
 * reports as invalid are skipped. Entries that have a content uri are deleted through the content
 * resolver inside AsyncExecutor.doAsync; the others are deleted straight from the file system on
 * the calling thread. Nothing happens when DownloadsFragment.checkTranscoding returns true.
 */
package actions

import alook.browser.files.DownloadPagesActivity
import android.net.Uri
import android.provider.DocumentsContract
import app.action.AsyncExecutor
import app.data.DownloadTask
import io.realm.RealmObject
import java.io.File

internal class PruneDownloadsTask(val owner: DownloadsFragment, val entries: List<DownloadTask>) :
    Function1<Int, Unit> {
    /**
     * index is never read; the work depends only on entries.
     */
    override fun invoke(index: Int) {
        if (!DownloadsFragment.checkTranscoding(owner, entries)) {
            val activity = (owner.requireActivity() as DownloadPagesActivity)
            val filtered = ArrayList<DownloadTask>()
            val iterator = entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                // Only entries passing RealmObject.isValid are touched, here and in the file pass below.
                if (RealmObject.isValid(entry)) {
                    filtered.add(entry)
                }
            }
            val validEntries = filtered
            val uris = ArrayList<Uri>()
            val iterator2 = validEntries.iterator()
            while (iterator2.hasNext()) {
                val entry = iterator2.next()
                val contentUri = DownloadsFragment.toContentUri(entry)
                if (contentUri != null) {
                    uris.add(contentUri)
                }
            }
            // Drops duplicate uris, so two entries that share one uri cause a single delete.
            val contentUris = uris.distinct()
            // Entries without a content uri are removed from the file system directly
            val fileEntries = ArrayList<DownloadTask>()
            val iterator3 = entries.iterator()
            while (iterator3.hasNext()) {
                val entry = iterator3.next()
                if (RealmObject.isValid(entry) && DownloadsFragment.toContentUri(entry) == null) {
                    fileEntries.add(entry)
                }
            }

            val iterator4 = fileEntries.iterator()
            while (iterator4.hasNext()) {
                val entry = iterator4.next()
                // A successful entry whose destination is index.m3u8 inside its cache folder is
                // removed together with the whole cache folder. Errors are swallowed so that one
                // failing entry does not stop the rest.
                if (entry.isSuccessful && entry.destinationFile == File(
                        entry.cacheFile,
                        "index.m3u8"
                    )
                ) {
                    try {
                        entry.cacheFile.deleteRecursively()
                        entry.cacheFile.delete()
                    } catch (e: Exception) {
                    }
                } else {
                    // For any other entry, only the destination file is deleted, and only if it
                    // exists.
                    if (entry.destinationFile.exists())
                        entry.destinationFile.delete()

                }
            }

            if (contentUris.isEmpty()) {
                // With no uris to delete nothing is pending, so the list is passed on at once with
                // an empty failure set.
                DownloadsFragment.deleteFiles(entries, owner, emptySet())
            } else {
                // The resolver calls run inside AsyncExecutor.doAsync, and the outcome is posted
                // back with runOnUiThread.
                AsyncExecutor.doAsync(owner) {
                    val failedUris = ArrayList<Uri>()
                    val iterator5 = contentUris.iterator()
                    while (iterator5.hasNext()) {
                        val uri = iterator5.next()
                        try {
                            // A document uri counts as failed when deleteDocument returns false or
                            // throws. Other uris go through ContentResolver.delete; its row count
                            // is not checked, so only an exception marks them as failed.
                            if (DocumentsContract.isDocumentUri(activity, uri)) {
                                val deleted = DocumentsContract.deleteDocument(activity.contentResolver, uri)
                                if (deleted) {
                                    continue
                                }

                                failedUris.add(uri)
                            } else {
                                activity.contentResolver.delete(uri, null, null)
                            }
                        } catch (e: Exception) {
                            failedUris.add(uri)
                        }
                    }

                    // Receives the full entries list, including entries skipped as invalid,
                    // together with the set of failed uris.
                    activity.runOnUiThread(
                        ShowFailedRunnable(
                        failedUris.toSet(),
                        activity,
                        entries,
                        owner
                    ))
                }
            }
        }
    }


}
