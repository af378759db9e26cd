/*
 * Each call opens the URI through openLimitedStream with the cancellable task and wraps that
 * stream in a script reader.
 */
package app.userscript

import android.net.Uri
import app.userscript.UserScriptStore.openLimitedStream
import app.userscript.UserScriptStore.openScriptReader
import java.io.InputStreamReader

class UriLoader(
    val uri: Uri,
    val source: CancellableTask,
) : () -> InputStreamReader {
    override fun invoke(): InputStreamReader =
        openScriptReader(
            openLimitedStream(uri, source),
        )
}
