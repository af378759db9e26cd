/*
 * Completion callback that takes (metadata, failure). A non-null failure goes only to onError.
 * Otherwise an ImportScriptTask carrying the metadata and every stored argument is posted to
 * UserScriptInstaller.handler, so the import runs on that handler's thread.
 */
package app.userscript

class ResultCallback(
    private val onError: (Throwable) -> Unit,
    private val owner: UserScriptContentPackage,
    private val tag: String?,
    private val source: String?,
    private val isFirst: Boolean,
    private val isLast: Boolean,
    private val onSuccess: (String) -> Unit,
    private val force: Boolean
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val metadata = p1 as ScriptMetadata?
        val failure = p2 as Throwable?
        if (failure != null) {
            onError(failure)
            return Unit
        }
        // metadata!! throws if both arguments arrive null.
        UserScriptInstaller.handler.post(app.userscript.ImportScriptTask(
            owner,
            metadata!!,
            tag,
            source,
            onSuccess,
            onError,
            isLast,
            force,
            isFirst
        ))
        return Unit
    }
}
