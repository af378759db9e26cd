/*
 * Confirmation callback: deletes the given download records only when none is transcoding, passing
 * an empty fileUris set, so every content URI of a valid task is released.
 */
package actions

import app.data.DownloadTask

class TranscodeCheckAction(private val downloadsFragment: DownloadsFragment, private val downloadeds: List<DownloadTask>) : ((Int) -> Unit) {
    override fun invoke(which: Int) {
        if (!DownloadsFragment.checkTranscoding(downloadsFragment, downloadeds)) {
            DownloadsFragment.deleteFiles(downloadeds, downloadsFragment, emptySet())
        }
    }
}
