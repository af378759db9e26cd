/*
 * Runs with a Context when a download file is ready. If the instance is still in
 * ScriptStore.entries, it registers the entry under key, reports success with an empty JSON object
 * and, unless options asks for bytes, starts ScriptUrlDownload. Otherwise it deletes the file on
 * the download executor.
 */
package app.userscript

import android.content.Context
import app.userscript.DownloadManager2.DownloadEntry
import org.json.JSONObject
import java.io.File

class CacheCheckAction internal constructor(
    private val instance: String,
    private val key: String,
    private val entry: DownloadEntry,
    private val callback: (Boolean, String) -> Unit,
    private val options: JSONObject,
    private val file: File
) : (Context) -> Unit {

    override fun invoke(p1: Context) {
        if (instance in ScriptStore.entries.keys) {
            DownloadManager2.entries[key] = entry
            callback(true, "{}")
            if (!options.optBoolean("bytes")) {
                DownloadManager2.executor.execute(ScriptUrlDownload(entry))
            }
        } else {
            DownloadManager2.executor.execute { file.delete() }
        }
    }

}
