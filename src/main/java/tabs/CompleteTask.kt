/*
 * Zero-argument task that calls complete() on its stored callback when run.
 */
package tabs

import app.bridge.TabCallback
import app.bridge.TabCompletion
import kotlin.jvm.internal.Lambda

/** Completes the callback. */
class CompleteTask(
    callback: TabCompletion
) : Lambda<Unit>(0), () -> Unit {

    /**
     * Held as TabCallback, so invoke casts it back to TabCompletion.
     */
    val callback: TabCallback? = callback

    override fun invoke() {
        (callback as TabCompletion?)?.complete()
    }
}
