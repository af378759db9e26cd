package files

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync

/** File work off the main thread. */
object FileTasks {
    /** Runs [task] in the background with [receiver] as its context, as doAsync does. */
    @JvmStatic
    fun <T> execute(receiver: T, task: (AnkoAsyncContext<T>) -> Unit) = receiver.doAsync(task = task)
}
