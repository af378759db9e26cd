/*
 * On any error, ignores the Throwable and passes the callback and uuids to
 * UserScriptStore.publishNext.
 */
package app.userscript

internal class ErrorCallback(
    private val callback: (Throwable?) -> Unit,
    private val uuids: List<String>
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        UserScriptStore.publishNext(callback, uuids)
    }
}
