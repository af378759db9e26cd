/*
 * Adapts a no-argument callback to an Int handler by discarding the index.
 */
package alook.browser

class IndexCallbackAdapter(private val callback: () -> Unit) : Function1<Int, Unit> {
    override operator fun invoke(p1: Int) {
        invokeCallback(p1)
    }

    fun invokeCallback(index: Int) {
        callback()
    }
}
