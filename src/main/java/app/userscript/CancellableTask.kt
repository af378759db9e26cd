/*
 * Holds cancellation state for a parse task: a flag, the current call handle, a completion
 * callback taking a result or an error, and an optional client.
 */
package app.userscript

import java.util.concurrent.CancellationException
import okhttp3.Call
import okhttp3.OkHttpClient

class CancellableTask(var onCompletion: ((ScriptParseResult?, Throwable?) -> Unit)?, val scope: OkHttpClient?) {
    /**
     * Volatile so that a cancel set on one thread is seen by throwIfCancelled on another.
     */
    @Volatile
    var cancelled = false

    @Volatile
    var handle: Call? = null

    fun throwIfCancelled() {
        if (cancelled) {
            throw CancellationException()
        }
    }

    /**
     * Same check under another name; it throws CancellationException once cancelled is true.
     */
    fun checkCancelled() = throwIfCancelled()
}
