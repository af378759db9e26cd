/*
 * Continuation for BatchLoadAction.loadItemsFrom. On success it moves to the next index, where
 * cancellation is checked again. A failure is reported only while the task is not cancelled.
 */
package app.userscript

internal class ListLoadStep internal constructor(
    private val index: Int,
    private val task: CancellableTask,
    private val items: List<UserScriptRestoreEntry>,
    private val callback: (Result<List<UserScriptRestoreEntry>>) -> Unit
) : (Any?, Throwable?) -> Unit {

    override fun invoke(result: Any?, failure: Throwable?) {
        if (failure == null) {
            BatchLoadAction.loadItemsFrom(index + 1, task, items, callback)
        } else if (!task.cancelled) {
            callback(Result.failure(failure))
        }
    }

}
