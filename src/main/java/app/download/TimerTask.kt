package app.download

/**
 * DownloadManager2's one-second tick: tells the listener how many bytes each running download has
 * and comes back while any download runs.
 */
class TimerTask : Runnable {
    override fun run() {
        val models = DownloadManager2.singleInfos.values.map { it.model } +
            DownloadManager2.multiInfos.values.filter { !it.closed && !it.cancelled }.map { it.model }
        for (model in models) {
            DownloadManager2.listener?.onProgress(model, DownloadManager2.getDownloadedLength(model))
        }
        if (models.isNotEmpty()) DownloadManager2.handler?.postDelayed(this, 1000L)
    }
}
