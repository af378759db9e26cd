/*
 * Builds an OkHttp request from the entry's details (url, timeout, anonymous, headers), runs it
 * synchronously, and streams the body into entry.file while adding to entry.loadedBytes. The call
 * is kept in entry.task, and entry.aborted is checked before the call runs and between reads, so
 * an abort can end the download at either point. Progress and completion are posted through
 * AsyncExecutor as ProgressNotifier and DownloadStartAction.
 */
package app.userscript

import alook.browser.AppUtils
import android.os.SystemClock
import app.action.AsyncExecutor
import app.userscript.DownloadManager2.DownloadEntry
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Fetches a script's download into its entry's file (the download kind of the merged
 * DelayedRunnable). Progress goes out at most every 100 ms; any failure fails the download.
 */
class ScriptUrlDownload(private val entry: DownloadEntry) : Runnable {
    override fun run() {
        try {
            // A missing timeout gives 0, which OkHttp takes as no call timeout.
            val builder = OkHttpClient.Builder().addInterceptor(DownloadUrlInterceptor())
                .callTimeout(entry.details.optLong("timeout", 0L), TimeUnit.MILLISECONDS)
            val url = entry.details.getString("url").toHttpUrlOrNull() ?: throw IOException("Unsupported download URL")
            val request = Request.Builder().url(url).header("User-Agent", entry.fileName)
            // A download that is not anonymous is sent from the script's page.
            if (!entry.details.optBoolean("anonymous")) entry.target.currentUrl().takeIf { it.startsWith("http") }?.let { request.header("Referer", it) }
            entry.details.optJSONObject("headers")?.let { headers ->
                for (name in headers.keys()) {
                    // Names are lower-cased before the check, so "Cookie" or "HOST" also fail the
                    // whole download before any request is sent.
                    if (name.lowercase(Locale.ROOT) in setOf("host", "content-length", "connection", "cookie")) throw IOException("Unsupported download header")
                    request.header(name, headers.getString(name))
                }
            }
            val call = builder.build().newCall(request.build())
            // Stored before the aborted check, so a later abort can cancel the call.
            entry.task = call
            if (entry.aborted) {
                call.cancel()
                throw IOException("Download aborted")
            }
            call.execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP " + response.code)
                val body = response.body ?: throw IOException("Empty download response")
                // OkHttp reports -1 when the response declares no length.
                entry.details.put("size", body.contentLength())
                entry.file.outputStream().use { output ->
                    body.byteStream().use { input ->
                        val buffer = ByteArray(65536)
                        // Because lastUpdate starts at 0, the first chunk sends progress.
                        var lastUpdate = 0L
                        while (true) {
                            // An abort is noticed between reads of up to 64 KiB.
                            if (entry.aborted) throw IOException("Download aborted")
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            entry.loadedBytes += read
                            val now = SystemClock.elapsedRealtime()
                            if (now - lastUpdate >= 100) {
                                AsyncExecutor.execute(AppUtils.getAppContext(), ProgressNotifier(entry))
                                lastUpdate = now
                            }
                        }
                    }
                }
            }
            // This line runs only after the whole body has been read and the file stream closed.
            AsyncExecutor.execute(AppUtils.getAppContext(), DownloadStartAction(entry))
        } catch (e: Exception) {
            // Aborts, HTTP errors and rejected headers all end up here as IOExceptions.
            DownloadManager2.fail(entry, e)
        }
    }
}
