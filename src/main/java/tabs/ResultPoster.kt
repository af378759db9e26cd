/*
 * Wraps a TabCompletion so that each result string it receives is paired with that callback in a
 * PostedResult and passed to PostTask.c.
 */
package tabs

import app.bridge.PostedResult
import app.bridge.TabCallback
import app.bridge.TabCompletion
import kotlin.jvm.internal.Lambda
import org.chromium.base.task.PostTask

/** Posts a result for the callback as a task. */
class ResultPoster(callback: TabCompletion) : Lambda<Unit>(1), (String) -> Unit {

    val callback: TabCallback? = callback

    /**
     * Nothing is posted while the callback field is null.
     */
    override fun invoke(result: String) {
        (callback as TabCompletion?)?.let {
            PostTask.c(7, PostedResult(it, result))
        }
    }
}
