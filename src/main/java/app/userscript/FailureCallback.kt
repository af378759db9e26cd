package app.userscript

internal class FailureCallback(
    private val listener: x9.l_2,
    private val paths: List<String>,
) : (Throwable) -> Unit {

    /**
     * The throwable is ignored. Any failure just publishes the next item for the same listener and
     * paths.
     */
    override fun invoke(p1: Throwable) {
        UserScriptStore.publishNext(listener, paths)
    }

}
