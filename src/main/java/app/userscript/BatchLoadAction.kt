/*
 * Restores a list of backed-up user scripts one at a time. invoke unwraps an earlier result and,
 * if the task is still live, starts loadItemsFrom at index 0. Each item's content goes to
 * UserScriptStore.writeExecutor, and ListLoadStep calls back with the next index. A failed earlier
 * result goes straight to the callback.
 */
package app.userscript

import android.content.Context
import app.result.ResultUtils

internal class BatchLoadAction internal constructor(
    private val task: CancellableTask,
    result: Any?,
    private val callback: (Result<List<UserScriptRestoreEntry>>) -> Unit
) : (Context) -> Unit {
    private val result = ResultUtils.asResult<List<UserScriptRestoreEntry>>(result)

    override fun invoke(p1: Context) {
        if (!task.cancelled) {
            if (result.exceptionOrNull() == null) {
                loadItemsFrom(
                    0,
                    task,
                    result.getOrThrow(),
                    callback
                )
            } else {
                callback(Result.failure(result.exceptionOrNull()!!))
            }
        }
    }

    companion object {
        fun loadItemsFrom(
            index: Int,
            task: CancellableTask,
            items: List<UserScriptRestoreEntry>,
            callback: (Result<List<UserScriptRestoreEntry>>) -> Unit
        ) {
            // Once the task is cancelled the chain stops and the callback is never called. An
            // empty list hits index == size at once and succeeds with no work. With three items,
            // indexes 0 to 2 are written and index 3 reports success.
            if (!task.cancelled) {
                if (index == items.size) {
                    callback(Result.success(items))
                } else {
                    val content: UserScriptContentPackage = items[index].backup.content
                    UserScriptStore.writeExecutor.execute(
                        DispatchRunnable2(
                            content,
                            5242880,
                            ListLoadStep(index, task, items, callback)
                        )
                    )
                }
            }
        }
    }

}
