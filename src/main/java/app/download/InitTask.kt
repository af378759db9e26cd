package app.download

/**
 * Resets the downloader to a single connection and restarts from the first chunk.
 */
class InitTask(val owner: SegmentDownloader) : () -> Unit {
    override fun invoke() {
        // Chunk 0 is kept and later chunks are dropped, because one thread restarts alone.
        owner.deleteChunksFrom(startIndex = 1)
        owner.failed = false
        owner.threadCount = 1
        owner.isResumeEnabled = true
        owner.finishedCount = 0
        // Resume from the bytes already on disk, or from 0 when the file is absent.
        owner.model.downloadedLength =
            if (owner.model.destinationFile.exists()) owner.model.destinationFile.length() else 0L
        owner.downloadChunk(0, true)
    }

}
