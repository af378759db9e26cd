package app.userscript

import java.util.concurrent.CancellationException
import app.io.InputStreamFactory
import app.io.RequestHandle

class CancellableTask(var onCompletion: ((ScriptParseResult?, Throwable?) -> Unit)?, val scope: InputStreamFactory?) {
    @Volatile
    var cancelled = false

    @Volatile
    var handle: RequestHandle? = null

    /**
     * Throws CancellationException once cancelled is set; volatile makes another thread's cancel
     * visible here.
     */
    fun throwIfCancelled() {
        if (cancelled) {
            throw CancellationException()
        }
    }

    fun checkCancelled() = throwIfCancelled()
}
