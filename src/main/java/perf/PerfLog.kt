package perf

import android.util.Log

/** Timing log: the moments (elapsed realtime) the app marks, with a tag, to logcat. */
object PerfLog {
    val logger = Logger()

    class Logger {
        fun log(elapsedRealtime: Long, tag: String?) {
            Log.d("PerfLog", "${tag ?: ""} at $elapsedRealtime ms")
        }
    }
}
