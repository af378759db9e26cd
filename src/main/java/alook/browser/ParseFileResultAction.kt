/*
 * Handles a file result. A null file is ignored and a missing file shows a parsing error;
 * otherwise a progress indicator is shown and an async task opens the file.
 */
package alook.browser

import app.action.AsyncExecutor
import java.io.File
import kotlin.jvm.internal.Lambda

class ParseFileResultAction(private val activity: BrowserActivity) : Lambda<Unit>(1), (File?) -> Unit {

    override fun invoke(p1: File?) {
        val file = p1 ?: return
        if (!file.exists()) {
            ViewUtils.showErrorResId(activity, R.string.parsing_failed)
            return
        }
        ViewUtils.showProgress(activity, null, null, 3)
        AsyncExecutor.execute(activity, ParsedFileOpenAction(activity, file))
    }

}
