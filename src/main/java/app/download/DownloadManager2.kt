/*
 * Keeps in-memory state for running downloads, sending each DownloadTask to an HlsCacheDownloader
 * when task.isSuccessful is true and to a SegmentDownloader otherwise. startDownload registers the
 * downloader, records status 1 and reposts a one-second TimerTask; downloader callbacks update
 * statuses and forward to listener. setStatus removes entries from the maps, except a paused HLS
 * downloader, which resume reopens. The getters read these maps first and fall back to persisted
 * task fields.
 */
package app.download

import alook.browser.AppUtils
import android.os.Handler
import app.data.DownloadTask
import okhttp3.Request

object DownloadManager2 : DownloadListener2, DownloadListener3 {

    var listener: DownloadListener? = alook.browser.DownloadNotifier
    /**
     * Downloaders and statuses are keyed by task id; statuses holds a status code with an optional
     * message.
     */
    val singleInfos: MutableMap<Long, SegmentDownloader> = HashMap()
    val multiInfos: MutableMap<Long, HlsCacheDownloader> = HashMap()
    val statuses: MutableMap<Long, Pair<Int, String?>> = HashMap()
    /**
     * Created on the first startDownload with Handler(), so it uses the Looper of the thread that
     * first starts a download.
     */
    var handler: Handler? = null
    var timerTask: TimerTask? = null
    // Other names the callers use.
    val downloaders get() = singleInfos
    @JvmStatic val taskMap get() = singleInfos
    val taskModels get() = multiInfos
    @JvmStatic val m3u8TaskMap get() = multiInfos
    fun start(task: DownloadTask, resume: Boolean) = startDownload(task, resume)

    /** Starts a paused or failed download again from a detached copy of its record. */
    fun resume(task: DownloadTask) = startDownload(AppUtils.defaultRealm.copyFromRealm(task), true)

    fun startDownload(task: DownloadTask, resume: Boolean) {
        if (task.isSuccessful) {
            // Only a resume reuses an existing HLS downloader; a fresh start replaces any entry
            // with a new one.
            var dl = if (resume) multiInfos[task.id] else null
            // A closed downloader is reopened: with no segment, key or init URLs yet the playlist
            // is fetched again, otherwise only pending work continues. An open one is left running
            // as is.
            if (dl?.closed == true) {
                dl.closed = false
                if (dl.tsUrls.isEmpty() && dl.keyUrls.isEmpty() && dl.initUrls.isEmpty()) {
                    dl.fetchPlaylist(null)
                } else {
                    dl.downloadPending()
                }
            }
            if (dl == null) {
                dl = HlsCacheDownloader(task, this@DownloadManager2)
                multiInfos[task.id] = dl
                dl.fetchPlaylist(null)
            }
        } else {
            val dl: SegmentDownloader = SegmentDownloader(task, this@DownloadManager2, resume)
            singleInfos[task.id] = dl
            try {
                val file = dl.model.outputFile
                // Unless the output file's referrer is "POST", a ranged request is sent first and
                // RangeProbeCallback handles it asynchronously; no download starts on this branch.
                if (file == null || file.referrer != "POST") {
                    // Probe range support with a ranged request before starting.
                    val builder = Request.Builder()
                    builder.url(dl.model.url)
                    dl.applyHeaders(builder)
                    builder.addHeader("Range", "bytes=1-")
                    val rangeRequest = builder.build()
                    dl.client.newCall(rangeRequest).enqueue(RangeProbeCallback(dl))
                } else {
                    dl.startDownload(false)
                }
            } catch (e: Exception) {
                // If building or enqueueing the probe throws, the download starts directly without
                // it.
                dl.startDownload(false)
            }
        }
        // Removing the pending TimerTask before reposting keeps a single pending run, pushed one
        // second after the latest start.
        val current = timerTask
        if (current == null) {
            handler = Handler()
            timerTask = TimerTask()
        } else {
            handler?.removeCallbacks(current)
        }
        handler?.postDelayed(timerTask!!, 1000L)
        statuses[task.id] = Pair(1, null)
        if (listener != null) {
            listener!!.onStart(task)
        }
    }

    /**
     * Picks unfinished type-0 tasks from Realm as detached copies. With startAll false, every task
     * lacking a downloader is started, and closed HLS ones too; with startAll true, only tasks
     * that already have a status entry here are started, and segment tasks with persisted status 2
     * are skipped.
     */
    fun restoreTasks(startAll: Boolean) {
        val query = AppUtils.defaultRealm().where(DownloadTask::class.java)
        query.equalTo("done", false)
        query.equalTo("type", 0)
        val list = query.findAll().toList()
        val tasks = AppUtils.defaultRealm().copyFromRealm(list)
        for (task in tasks) {
            if (task.isSuccessful) {
                val dl = multiInfos[task.id]
                if (dl?.closed == true && !startAll) {
                    startDownload(task, true)
                } else if (dl == null && (!startAll || statuses[task.id] != null)) {
                    startDownload(task, true)
                }
            } else {
                val dl = singleInfos[task.id]
                if (dl == null && (!startAll || statuses[task.id] != null) &&
                    (!startAll || task.status != 2)
                ) {
                    startDownload(task, true)
                }
            }
        }
    }

    fun setStatus(task: DownloadTask, status: Int, message: String?) {
        if (task.isSuccessful) {
            // Status 2, recorded by pause, keeps the HLS downloader so startDownload with resume
            // can reopen it; segment downloaders are always dropped.
            if (status != 2) {
                multiInfos.remove(task.id)
            }
        } else {
            singleInfos.remove(task.id)
        }
        statuses[task.id] = Pair(status, message)
    }

    fun getMessage(task: DownloadTask): String? {
        val status: Pair<Int, String?>? = statuses[task.id]
        return status?.second
    }

    fun getProgress(task: DownloadTask): Int {
        val info: HlsCacheDownloader? = multiInfos[task.id]
        val result = if (info == null) 0 else {
            val totalCount = info.totalCount
            // Integer percent, truncated: 3 of 8 segments gives 300 / 8 = 37. Segment tasks are
            // not in multiInfos and give 0.
            if (totalCount == 0) 0 else info.doneCount * 100 / totalCount
        }
        return result
    }

    @JvmStatic
    fun getStatus(task: DownloadTask): Int {
        val status: Pair<Int, String?>? = statuses[task.id]
        var result: Int? = status?.first
        // Without an in-memory status the persisted one is used, with 1 reported as 2.
        if (result == null) {
            result = if (task.status == 1) {
                2
            } else {
                task.status
            }
        }
        return result
    }

    fun getDownloadedLength(task: DownloadTask): Long {
        // HLS tasks report totalBytes of the live downloader, or 0 without one; segment tasks
        // prefer the live model's length over the persisted one.
        val result = if (task.isSuccessful) {
            val info: HlsCacheDownloader? = multiInfos[task.id]
            info?.totalBytes ?: 0L
        } else {
            val dl: SegmentDownloader? = singleInfos[task.id]
            dl?.model?.downloadedLength ?: task.downloadedLength
        }
        return result
    }

    @JvmStatic
    fun pause(task: DownloadTask) {
        if (task.isSuccessful) {
            val dl: HlsCacheDownloader? = multiInfos[task.id]
            if (dl != null) {
                dl.closed = true
                // Cancels every queued and running call of that downloader's OkHttpClient.
                dl.client.dispatcher.cancelAll()
            }
        } else {
            val dl: SegmentDownloader? = singleInfos[task.id]
            if (dl != null) {
                dl.failed = true
                dl.client.dispatcher.cancelAll()
            }
        }
        setStatus(task, 2, null)
        if (listener != null) {
            listener!!.onCancel(task)
        }
    }

    /**
     * Errors record status -1 with the message, which getMessage returns later.
     */
    override fun onError(model: DownloadTask, msg: String?) {
        setStatus(model, -1, msg)
        if (listener != null) {
            listener!!.onFailure(model)
        }
    }

    /**
     * Completion records status 0 and reports onWait, not onSuccess, to the listener.
     */
    override fun onComplete(model: DownloadTask) {
        setStatus(model, 0, null)
        if (listener != null) {
            listener!!.onWait(model)
        }
    }

    override fun onComplete2(model: DownloadTask) {
        setStatus(model, 0, null)
        if (listener != null) {
            listener!!.onWait(model)
        }
    }

    override fun onError2(model: DownloadTask, msg: String?) {
        setStatus(model, -1, msg)
        if (listener != null) {
            listener!!.onFailure(model)
        }
    }

}
