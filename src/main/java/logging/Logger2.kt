package logging

import android.util.Log

/** Logs errors the app recovers from. */
object Logger2 {
    private const val TAG = "Browser"

    @JvmStatic fun logException(e: Throwable?) { Log.w(TAG, e) }
    @JvmStatic fun logError(e: Throwable?) = logException(e)
    @JvmStatic fun reportError(e: Throwable?) = logException(e)
    @JvmStatic fun log(e: Throwable?) = logException(e)
    @JvmStatic fun d(tag: String, message: String) { Log.d(tag, message) }
}

/** The same logger under the name some callers use. */
typealias ErrorLogger = Logger2
