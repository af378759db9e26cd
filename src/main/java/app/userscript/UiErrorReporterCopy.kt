package app.userscript

import android.content.Context

/**
 * Passes a worker failure to the error callback; run on the UI thread via runOnUiThread.
 */
class UiErrorReporterCopy(val errorCallback: (Throwable) -> Unit, val error: Exception) : (Context) -> Unit {
    /**
     * The context is unused; only the stored error is passed on.
     */
    override fun invoke(context: Context) = errorCallback(error)
}
