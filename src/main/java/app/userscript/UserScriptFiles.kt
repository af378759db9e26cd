package app.userscript

import alook.browser.AppUtils
import android.net.Uri
import android.provider.OpenableColumns

/** The name a picked document shows, else its last path segment. */
object UriNames {
    @JvmStatic fun fileName(uri: Uri): String? = runCatching {
        AppUtils.appContext.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) it.getString(0) else null
        }
    }.getOrNull() ?: uri.lastPathSegment
}

/** A picked backup file, opened anew (size-limited, cancellable) for each pass over it. */
class BackupSource(private val uri: Uri, private val task: CancellableTask) {
    fun openReader() = UserScriptStore.openScriptReader(UserScriptStore.openLimitedStream(uri, task))
}

/** Match patterns as regular expressions. */
object UrlPatterns {
    /** The body of an `@[key] /regex/` that matches what [pattern] does, `*` standing for any run. */
    fun replaceKey(pattern: String, key: String, flags: String): String =
        "^" + pattern.split('*').joinToString(".*") { part -> part.replace(Regex("[\\\\^$.|?+()\\[\\]{}/]"), "\\\\$0") } + "$"
}
