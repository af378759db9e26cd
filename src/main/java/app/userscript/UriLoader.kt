package app.userscript

import android.net.Uri

class UriLoader(
    val uri: Uri,
    val source: CancellableTask,
) : () -> List<UserScript> {
    /**
     * Each call opens the uri again through a size-limited stream that is given the cancellable
     * source.
     */
    override fun invoke(): List<UserScript> =
        openScriptReader(
            openLimitedStream(uri, source),
        )
}
