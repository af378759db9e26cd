/*
 * Reports a download that could not be created: the callback gets false plus the exception
 * message, or fixed fallback text when that is null.
 */
package app.userscript

import android.content.Context
import java.io.IOException

internal class DownloadFailureAction internal constructor(
    private val callback: (Boolean, String) -> Unit,
    private val error: IOException
) : (Context) -> Unit {

    override fun invoke(p1: Context) {
        callback(false, error.message ?: "Unable to create download")
    }

}
